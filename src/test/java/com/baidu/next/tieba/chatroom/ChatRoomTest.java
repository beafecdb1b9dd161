/*
 * Drives a group's live room under Robolectric against the StubServer's shared Store. setUp seeds
 * an owner, a signed-in member who follows the owner, a group and one playing topic. Each test
 * opens ChatRoomActivity through open(), which sends the room's config on the message bus and
 * builds the activity from the intent that results. The tests then act on views and poll with
 * waitFor until the Store or the UI catches up, so the Store is the state both sides read and
 * write. close() tears the controller down and clears the account, so the next test starts signed
 * out.
 */
package com.baidu.next.tieba.chatroom;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ChatRoomActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.chatroom.widget.HistoryListView;
import com.baidu.next.tieba.share.ShareDialog;
import com.baidu.next.tieba.video.TopicDetailVideoContainer;
import com.ralnevio.v4.group.TopicSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;
import server.Store;

/**
 * The live room of a group, opened as the app opens it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * The one Store behind StubServer.shared(); nothing here resets it, so each setUp adds fresh
     * rows with ids from newId() instead of fixed ids.
     */
    private Store store;
    private Store.User owner;
    private Store.User member;
    private Store.Group group;
    private Store.GroupTopic topic;
    /**
     * Set by open() and destroyed in close(); JUnit makes a new instance per test, so it is null
     * in any test that never reaches the end of open().
     */
    private ActivityController<ChatRoomActivity> room;

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        owner = store.login("bduss-room-owner", "room_owner", "RoomOwner");
        member = store.login("bduss-room-member", "room_member", "RoomMember");
        group = new Store.Group();
        group.group_id = store.newId();
        group.group_name = "Room";
        group.user_id = owner.user_id;
        store.groups.put(group.group_id, group);
        // The follow from member to owner is the only link set up here between the member and the
        // owner's group.
        store.follow(member.user_id, owner.user_id);
        topic = new Store.GroupTopic();
        topic.gtopic_id = store.newId();
        topic.group_id = group.group_id;
        topic.user_id = owner.user_id;
        topic.content = "On the wall";
        topic.digest = "On the wall";
        // 120 seconds of play; nextPictureTopicShowsItsResourceCard lowers this to 2 and sets
        // end_time to move the room on to the next topic.
        topic.duration = 120;
        topic.create_time = Store.now();
        store.groupTopics.put(topic.gtopic_id, topic);
        // Signs in after the group and topic exist; tests that act as the owner sign in again over
        // this.
        signIn(member, "bduss-room-member");
    }

    @After
    public void close() {
        // Null when open() was never called or an assertion inside it failed before the controller
        // was stored.
        if (room != null) {
            room.pause().stop().destroy();
        }
        // Clears the signed-in account so a later test does not start with it.
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheCurrentTopicAndASentMessage() throws Exception {
        ChatRoomActivity activity = open();
        TextView author = (TextView) activity.findViewById(R.id.chat_room_current_resource_user_name);
        // The author name is filled in only once the room's data has come back from the Store, so
        // it marks the point where the wall is loaded.
        waitFor(() -> "RoomOwner".equals(author.getText().toString()));
        // the text post reads on its white wall
        View wall = activity.findViewById(R.id.chat_room_top_layout);
        TextView text = (TextView) findByText(wall, "On the wall");
        // Compares the text colour with the wall's ColorDrawable colour: the two must differ for
        // the post to read on the wall. The cast throws ClassCastException if the background is
        // any other drawable.
        assertNotEquals(((ColorDrawable) wall.getBackground()).getColor(), text.getCurrentTextColor());

        ((EditText) activity.findViewById(R.id.chat_room_editext)).setText("hello room");
        // The send reaches the Store asynchronously, hence the polling before the message is read
        // back from groupMessages.
        activity.findViewById(R.id.chat_room_send).performClick();
        ListView list = (ListView) activity.findViewById(R.id.chat_room_record_list);
        waitFor(() -> !store.groupMessages(group.group_id, 0, 10).isEmpty());
        assertEquals("hello room", store.groupMessages(group.group_id, 0, 10).get(0).content);
        // The record list fills after the Store has the message; only its count is polled, not its
        // rows.
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void praiseCountGoesUp() throws Exception {
        // Seeded before open() so the room's first load shows 3 praises and 1 trample.
        topic.zan_num = 3;
        topic.cai_num = 1;
        ChatRoomActivity activity = open();
        TextView author = (TextView) activity.findViewById(R.id.chat_room_current_resource_user_name);
        waitFor(() -> "RoomOwner".equals(author.getText().toString()));
        TextView count = (TextView) activity.findViewById(R.id.chat_room_praise_num);
        assertEquals("the topic's own counts", "3", count.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.chat_room_trample_num)).getText().toString());

        // Two taps are expected to add 2 to zan_num: 3 + 2 = 5. The main looper is advanced 6
        // seconds before the Store is polled, so work the room schedules after the taps has run
        // first.
        activity.findViewById(R.id.chat_room_praise).performClick();
        activity.findViewById(R.id.chat_room_praise).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> topic.zan_num == 5);
        waitFor(() -> "5".equals(count.getText().toString()));
    }

    @Test
    public void ownerPinsAWaitingPostBehindThePlayingOne() throws Exception {
        // waiting() sets pos from each new id; the test expects first at queue row 1 and second at
        // row 2, behind the playing topic at row 0.
        Store.GroupTopic first = waiting(), second = waiting();
        // Replaces the member signed in by setUp; the pin is done as the group's owner.
        signIn(owner, "bduss-room-owner");
        ChatRoomActivity activity = open();
        // groupInfo being set shows the group has loaded; the queue button is tapped only after
        // that.
        waitFor(() -> activity.groupInfo != null);
        activity.findViewById(R.id.chat_room_prepare_resource_list).performClick();
        // The queue opens in a popup window, so its list is reached through the latest popup
        // rather than the activity's views.
        ListView queue = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.user_queue_list_view);
        // Three rows: the playing topic and the two waiting posts.
        waitFor(() -> queue.getAdapter().getCount() == 3);
        assertEquals(topic.gtopic_id, ((TopicSummary) queue.getAdapter().getItem(0)).getGtopic_id());
        // Builds row 2's view straight from the adapter and taps its priority button, which needs
        // no layout pass.
        queue.getAdapter().getView(2, null, queue).findViewById(R.id.queue_user_improve_priority).performClick();
        // After the pin, second is next after the playing row in the list. The Store's queue holds
        // only waiting posts, so there second is at 0 and first at 1.
        waitFor(() -> second.gtopic_id.equals(((TopicSummary) queue.getAdapter().getItem(1)).getGtopic_id()));
        assertEquals(second.gtopic_id, store.queue(group.group_id).get(0).gtopic_id);
        assertEquals(first.gtopic_id, store.queue(group.group_id).get(1).gtopic_id);
    }

    @Test
    public void historyRowSharesItsLink() throws Exception {
        ChatRoomActivity activity = open();
        HistoryListView history = (HistoryListView) activity.findViewById(R.id.chat_room_resource_history);
        // The history is made visible directly rather than through a button; its rows load after
        // that.
        history.setVisible(true);
        waitFor(() -> history.findViewById(R.id.chat_room_resource_item_share) != null);
        history.findViewById(R.id.chat_room_resource_item_share).performClick();
        // Runs pending main-looper work so the share dialog is showing before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((ShareDialog) ShadowDialog.getLatestDialog()).share(ShareDialog.TYPE_COPY_LINK);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is checked only by its ending, s/topic/ plus the topic id, so the host
        // part is not fixed by the test.
        waitFor(() -> clipboard.hasPrimaryClip()
                && String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).endsWith("s/topic/" + topic.gtopic_id));
    }

    @Test
    public void tapStartsTheVideoOnWifiWithAutoPlayOff() throws Exception {
        // One video entry with a relative source_url. The MediaInfo provider ignores the source
        // and gives every one a 60000 ms duration, so ShadowMediaPlayer can prepare it.
        topic.video.add(Collections.<String, Object>singletonMap("source_url", "video/clip"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network, the case in which the auto-play switch
        // applies.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Turning the switch off reaches BaseApplication.isWifiAutoPlay asynchronously, hence the
        // wait before the room opens.
        AccountSettingStore.setSwitch("switch_wifi_autoplay", false);
        try {
            waitFor(() -> !BaseApplication.isWifiAutoPlay);
            ChatRoomActivity activity = open();
            TopicDetailVideoContainer video = (TopicDetailVideoContainer) activity.findViewById(R.id.chat_room_top_layout)
                    .findViewById(R.id.chat_room_video_view);
            waitFor(() -> video.getVisibility() == View.VISIBLE);
            // Checked as soon as the view shows: with the switch off the video must not start by
            // itself.
            assertFalse("auto play is off", video.playing);
            long now = SystemClock.uptimeMillis();
            // A DOWN then an UP at the same point and time make a tap.
            video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            waitFor(Duration.ofMillis(100), () -> video.playState == TopicDetailVideoContainer.PLAY_STATE_PLAYING);
        } finally {
            // Restored in finally, even when an assertion fails, because the switch outlives this
            // test and the next test would otherwise see auto play off.
            AccountSettingStore.setSwitch("switch_wifi_autoplay", true);
            waitFor(() -> BaseApplication.isWifiAutoPlay);
        }
    }

    @Test
    public void nextPictureTopicShowsItsResourceCard() throws Exception {
        // The playing topic gets a picture and a 2-second duration, so it can be ended quickly.
        topic.pic.add(picture());
        topic.duration = 2;
        Store.GroupTopic next = waiting();
        next.pic.add(picture());
        next.digest = "With a link";
        Map<String, Object> folder = new HashMap<>();
        folder.put("title", "Folder");
        folder.put("source_url", "http://127.0.0.1/s/folder");
        // The next topic's resource map; its title is what the resource card must show, as the
        // later check for "Folder" asserts.
        next.resource.add(folder);
        ChatRoomActivity activity = open();
        View wall = activity.findViewById(R.id.chat_room_top_layout);
        waitFor(() -> findByText(wall, "On the wall") != null);
        // While only the first topic plays, the resource card is not shown.
        assertFalse(wall.findViewById(R.id.chat_room_resource_yunpan_card).isShown());

        // the first post's time runs out and the next one plays on the same wall
        synchronized (store) {
            // Ends the topic while holding the store's monitor, so code that reads it under the
            // same lock sees the change whole.
            topic.end_time = Store.now();
        }
        // 3 seconds is more than the 2-second duration, so timers the room set for the first topic
        // have fired before the wall is polled for the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> findByText(wall, "With a link") != null);
        assertTrue(wall.findViewById(R.id.chat_room_resource_yunpan_card).isShown());
        assertNotNull(findByText(wall, "Folder"));
    }

    /**
     * A new map on every call, so the two topics never share one; big_url is relative and the size
     * is 800 by 600.
     */
    private static Map<String, Object> picture() {
        Map<String, Object> pic = new HashMap<>();
        pic.put("big_url", "pic/wall.jpg");
        pic.put("width", 800);
        pic.put("height", 600);
        return pic;
    }

    /**
     * A queued topic posted by the member in the test group.
     */
    private Store.GroupTopic waiting() {
        Store.GroupTopic t = new Store.GroupTopic();
        t.gtopic_id = store.newId();
        t.group_id = group.group_id;
        t.user_id = member.user_id;
        t.content = "Waiting " + t.gtopic_id;
        t.create_time = Store.now();
        // pos is the id read as a long, so this throws NumberFormatException if newId() ever
        // returns an id that is not numeric.
        t.pos = Long.parseLong(t.gtopic_id);
        store.groupTopics.put(t.gtopic_id, t);
        return t;
    }

    /**
     * Opens the room the app's way: the config goes out as message 2002001 on MessageManager, and
     * the test asserts an intent for ChatRoomActivity was started as a result.
     */
    private ChatRoomActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001,
                new ChatRoomActivityConfig(app, group.group_id, "4")));
        // Takes the next started intent off the application's shadow; null means nothing was
        // started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the room is opened", started);
        assertEquals(ChatRoomActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // controller is kept so close() can tear it down.
        room = Robolectric.buildActivity(ChatRoomActivity.class, started).setup();
        return room.get();
    }
}
