/*
 * Exercises the person pages and settings screens the way the app opens them. setUp creates and
 * signs in a fresh user for each test, with names built from store.newId so tests do not collide
 * on the shared server, and signOut clears the app account afterwards. Each test seeds the Store
 * directly, sends the screen's config on the message bus with open, and builds the activity the
 * fake caller was asked to start. Results are read back from views and list adapters through text,
 * items and count, and waitFor polls until the data arrives. Server-side effects are checked on
 * the Store objects themselves: follow links, nicknames and message switches.
 */
package com.baidu.next.tieba.person;

import static com.baidu.next.tieba.TestUtil.findByText;
import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.client.socket.link.BdSocketLinkService;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.PersonEditProfileActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonFollowTagActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonListActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonTopicActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SettingActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.framework.ActivitySwitch;
import com.baidu.next.tieba.person.activity.PersonEditProfileActivity;
import com.baidu.next.tieba.person.activity.PersonFollowTagActivity;
import com.baidu.next.tieba.person.activity.PersonFollowZanActivity;
import com.baidu.next.tieba.person.activity.PersonHomeActivity;
import com.baidu.next.tieba.person.activity.PersonHomeReplyActivity;
import com.baidu.next.tieba.person.activity.PersonReplyCommentActivity;
import com.baidu.next.tieba.person.activity.PersonListActivity;
import com.baidu.next.tieba.person.activity.PersonSystemMessageActivity;
import com.baidu.next.tieba.person.activity.PersonTopicActivity;
import com.baidu.next.tieba.person.activity.SettingAboutActivity;
import com.baidu.next.tieba.person.activity.SettingActivity;
import com.baidu.next.tieba.person.activity.SettingMessageActivity;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.widget.RefreshListView;
import com.baidu.next.tieba.widget.RefreshSingleTypeListView;
import com.ralnevio.v4.data.FollowItem;
import com.ralnevio.v4.data.PersonTopicData;
import com.ralnevio.v4.data.PersonUserData;
import com.ralnevio.v4.data.ReplyItem;
import com.ralnevio.v4.data.TagInfo;
import com.ralnevio.v4.model2.FeedReplyItem;
import com.ralnevio.v4.route.PersonRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import server.Store;

/**
 * The person pages and the app settings, opened from the running app as its screens open them,
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonPagesTest {

    /**
     * The Store the stub server answers from, so records put here are what the app's requests read
     * back.
     */
    private Store store;
    private Store.User me;
    /**
     * A plain activity standing in for the screen that starts each page; open and start read the
     * next intent from its shadow.
     */
    private Activity caller;

    @After
    public void signOut() {
        // Clearing the current account keeps one test's signed-in state out of the next test.
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        String id = store.newId();
        // store.login registers the session string on the server; signIn then makes the app use
        // that same session.
        me = store.login("bduss-person-" + id, "person_" + id, "Me" + id);
        signIn(me, "bduss-person-" + id);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets work posted during sign-in and the caller's setup run for 50 ms of looper time.
        idle(50);
    }

    @Test
    public void myPageShowsMyProfileAndCounts() throws Exception {
        // Two fans and one followed user, so the page should show 2 fans and 1 follow.
        store.follow(user("fan1").user_id, me.user_id);
        store.follow(user("fan2").user_id, me.user_id);
        store.follow(me.user_id, user("idol").user_id);

        Activity page = open(new PersonHomeActivityConfig(caller), PersonHomeActivity.class).get();
        TextView nickName = (TextView) page.findViewById(R.id.person_tv_nick_name);
        waitFor(() -> me.nickname.equals(nickName.getText().toString()));
        assertEquals("2", text(page, R.id.person_tv_fans_num));
        assertEquals("1", text(page, R.id.person_tv_follow_num));

        // A new fan's push carries my counts: the badge shows all three new fans.
        waitFor(BdSocketLinkService::isConnected);
        store.login("bduss-fan3-" + me.user_id, "fan3_" + me.user_id, "Fan3" + me.user_id);
        // This follow goes through the server's HTTP endpoint with fan3's session, rather than
        // through store.follow like fan1 and fan2, so it passes through the server's request
        // handling.
        new URL(StubServer.shared().getBaseUrl() + "ntclient/user/submit/followUser?BDUSS=bduss-fan3-" + me.user_id
                + "&to_uid=" + me.user_id).openStream().close();
        waitFor(() -> "3".equals(text(page, R.id.person_tv_follow_and_zan_num)));
    }

    @Test
    public void followThenUnfollowAnotherUser() throws Exception {
        Store.User other = user("other");
        // Passing the other user's id, name and nickname opens their page instead of my own.
        Activity page = open(new PersonHomeActivityConfig(caller, other.user_id, other.user_name, other.nickname),
                PersonHomeActivity.class).get();
        TextView nickName = (TextView) page.findViewById(R.id.person_tv_nick_name);
        waitFor(() -> other.nickname.equals(nickName.getText().toString()));
        assertEquals("0", text(page, R.id.person_tv_fans_num));
        // another user's counters show; my message rows do not
        assertTrue(page.findViewById(R.id.person_tv_fans_num).isShown());
        assertFalse(page.findViewById(R.id.person_ll_reply_and_comment).isShown());

        idle(1000);
        page.findViewById(R.id.person_ll_follow_btn).performClick();
        waitFor(() -> "1".equals(text(page, R.id.person_tv_fans_num)));
        // Checks the Store as well as the counter, so a page that only changed its label locally
        // would fail.
        assertTrue(store.isFollowing(me.user_id, other.user_id));

        // Unfollowing asks first.
        idle(1000);
        page.findViewById(R.id.person_ll_follow_btn).performClick();
        // The second tap opens a confirm dialog instead of unfollowing at once; the confirm button
        // is found by its text and clicked before the unfollow is awaited.
        idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        findByText(dialog.getWindow().getDecorView(), page.getString(R.string.person_confirm)).performClick();
        waitFor(() -> "0".equals(text(page, R.id.person_tv_fans_num)));
        assertFalse(store.isFollowing(me.user_id, other.user_id));
    }

    @Test
    public void listScreensShowTheirItems() throws Exception {
        store.follow(user("fanA").user_id, me.user_id);
        store.follow(user("fanB").user_id, me.user_id);
        // Topics and tags are put straight into the Store's maps, so they exist without any
        // request from the app.
        Store.Topic topic = new Store.Topic();
        topic.topic_id = store.newId();
        topic.title = "My topic";
        topic.user_id = me.user_id;
        topic.create_time = Store.now();
        store.topics.put(topic.topic_id, topic);
        Store.Tag tag = new Store.Tag();
        tag.tag_id = store.newId();
        tag.tag_name = "Hiking";
        store.tags.put(tag.tag_id, tag);
        me.follow_tags.add(tag.tag_id);

        Activity fans = open(new PersonListActivityConfig(caller, 1, true, true, me.user_name, me.nickname),
                PersonListActivity.class).get();
        // items counts only adapter entries of the requested type, so any other rows in the list
        // do not change the size of 2.
        waitFor(() -> items(fans, PersonUserData.class).size() == 2);

        Activity topics = open(new PersonTopicActivityConfig(caller, 1, true, true, me.user_name, me.nickname),
                PersonTopicActivity.class).get();
        waitFor(() -> items(topics, PersonTopicData.class).size() == 1);
        // The single topic must be the one seeded above, read back through the adapter item's
        // title.
        assertEquals("My topic", ((PersonTopicData) items(topics, PersonTopicData.class).get(0)).getTitle());

        Activity tags = open(new PersonFollowTagActivityConfig(caller, me.user_name, me.nickname),
                PersonFollowTagActivity.class).get();
        waitFor(() -> items(tags, TagInfo.class).size() == 1);
        assertEquals("Hiking", ((TagInfo) items(tags, TagInfo.class).get(0)).getTag_name());
    }

    @Test
    public void messageScreensShowTheirItems() throws Exception {
        Store.User fan = user("fan");
        store.follow(fan.user_id, me.user_id);
        Store.Topic topic = new Store.Topic();
        topic.topic_id = store.newId();
        topic.title = "Asked";
        topic.user_id = me.user_id;
        topic.create_time = Store.now();
        store.topics.put(topic.topic_id, topic);
        // Two replies on my topic, one by the fan and one of mine; the r and m prefixes keep both
        // ids distinct for the same topic id.
        store.replies.put("r" + topic.topic_id, reply("r" + topic.topic_id, topic.topic_id, fan.user_id, "An answer"));
        store.replies.put("m" + topic.topic_id, reply("m" + topic.topic_id, topic.topic_id, me.user_id, "My own"));
        Store.Comment comment = new Store.Comment();
        comment.comment_id = store.newId();
        comment.reply_id = "m" + topic.topic_id;
        comment.user_id = fan.user_id;
        comment.content = "Well said";
        // Set 7200 before now, so the shown time is checked against formatTime on a past value
        // rather than the current time.
        comment.create_time = Store.now() - 7200;
        store.comments.add(comment);
        Store.Notice notice = new Store.Notice();
        notice.msg_id = store.newId();
        notice.msg_type = 10;
        notice.to_uid = me.user_id;
        notice.content = "Welcome";
        notice.create_time = Store.now();
        store.notices.add(notice);

        // The router starts the screen from caller directly instead of through the message bus, so
        // start is used here rather than open.
        PersonRouter.openPersonHomeReply(caller, true, true, me.user_name, me.nickname);
        Activity replies = start(PersonHomeReplyActivity.class).get();
        RefreshListView replyList = (RefreshListView) replies.findViewById(R.id.person_lv_data_list);
        // This list is a RefreshListView, not the RefreshSingleTypeListView that items reads, so
        // its adapter is counted with count.
        waitFor(() -> count(replyList.getListView().getAdapter(), FeedReplyItem.class) == 1);

        PersonRouter.openReplyComment(caller, me.user_name, me.nickname, 1, 0, 1002);
        Activity replyComment = start(PersonReplyCommentActivity.class).get();
        waitFor(() -> items(replyComment, ReplyItem.class).size() == 1);
        // Only the fan's reply is expected, so the single item's user id must be the fan's.
        assertEquals(fan.user_id, ((ReplyItem) items(replyComment, ReplyItem.class).get(0)).getUser_id());
        // The comments tab shows the comment and when it was made.
        replyComment.findViewById(R.id.person_tv_comment).performClick();
        // Switching to the comments tab loads its rows; the test waits until the comment's text
        // appears anywhere in the window.
        waitFor(() -> findByText(replyComment.getWindow().getDecorView(), "Well said") != null);
        // The text view's parent is taken as the row, and that row's person_tv_time view holds the
        // formatted time.
        View row = (View) findByText(replyComment.getWindow().getDecorView(), "Well said").getParent();
        assertEquals(NumberFormatter.formatTime(comment.create_time), ((TextView) row.findViewById(R.id.person_tv_time)).getText().toString());

        PersonRouter.openFollowZan(caller, me.user_name, me.nickname, 1, 0, 1003);
        Activity followZan = start(PersonFollowZanActivity.class).get();
        waitFor(() -> items(followZan, PersonUserData.class).size() == 1);

        PersonRouter.openSystemMessage(caller, 1004);
        Activity system = start(PersonSystemMessageActivity.class).get();
        // The notice is matched by its content instead of by a count, so other system messages in
        // the list do not break the check.
        waitFor(() -> {
            for (Object item : items(system, FollowItem.class)) {
                if ("Welcome".equals(((FollowItem) item).getContent())) return true;
            }
            return false;
        });
    }

    @Test
    public void editedNicknameIsStored() throws Exception {
        Activity edit = open(new PersonEditProfileActivityConfig(caller, true, "", me.nickname, "", 1001),
                PersonEditProfileActivity.class).get();
        ((EditText) edit.findViewById(R.id.person_et_nickname)).setText("Renamed" + me.user_id);
        idle(1000);
        findByText(edit.getWindow().getDecorView(), edit.getString(R.string.person_save)).performClick();
        // The save is checked on the Store's user record first, then the editor must finish
        // itself.
        waitFor(() -> ("Renamed" + me.user_id).equals(store.user(me.user_id).nickname));
        waitFor(edit::isFinishing);
    }

    @Test
    public void messageSwitchTurnedOffIsStoredAndSent() throws Exception {
        // the server's switches reach a phone that has none stored yet
        me.zanMsg = 1;
        Activity page = open(new PersonHomeActivityConfig(caller), PersonHomeActivity.class).get();
        waitFor(() -> me.nickname.equals(text(page, R.id.person_tv_nick_name)));
        // Opening my page loads the server's switches onto the phone; the test waits until the
        // stored reply settings at index 1 equal 1, matching the zanMsg set above.
        waitFor(() -> AccountSettingStore.loadReplySettings()[1] == 1);

        ActivityController<SettingMessageActivity> screen = open(new com.baidu.next.tieba.ActivityConfig
                .SettingMessageActivityConfig(caller), SettingMessageActivity.class);
        assertFalse(((ToggleButton) screen.get().findViewById(R.id.toggle_message_commend_reply)).isChecked());
        ToggleButton newFans = (ToggleButton) screen.get().findViewById(R.id.toggle_message_new_fans);
        assertTrue(newFans.isChecked());
        newFans.performClick();
        // The switch is written to local storage as soon as it is clicked, before the screen is
        // closed.
        assertFalse(AccountSettingStore.getSwitch("switch_new_fans"));

        // The server's fansMsg is awaited only after the screen is destroyed, and the other two
        // switches must keep their values of 0 and 1.
        screen.pause().stop().destroy();
        waitFor(() -> me.fansMsg == 1);
        assertEquals(0, me.commentMsg);
        assertEquals(1, me.zanMsg);
    }

    @Test
    public void messageSwitchTurnedOffSurvivesAnotherAccountOnThePhone() throws Exception {
        ActivityController<SettingMessageActivity> screen = open(new com.baidu.next.tieba.ActivityConfig
                .SettingMessageActivityConfig(caller), SettingMessageActivity.class);
        screen.get().findViewById(R.id.toggle_message_new_fans).performClick();
        screen.pause().stop().destroy();
        waitFor(() -> me.fansMsg == 1);

        // another account signs in on this phone and turns one of its own switches off
        String id = store.newId();
        // A second account signs in with its own session on the same app data.
        Store.User other = store.login("bduss-other-" + id, "other_" + id, "Other" + id);
        signIn(other, "bduss-other-" + id);
        screen = open(new com.baidu.next.tieba.ActivityConfig.SettingMessageActivityConfig(caller),
                SettingMessageActivity.class);
        screen.get().findViewById(R.id.toggle_message_new_fans).performClick();
        screen.pause().stop().destroy();
        waitFor(() -> other.fansMsg == 1);

        // I sign in again: my switch is still off
        store.login("bduss-again-" + me.user_id, me.user_name, me.nickname);
        signIn(me, "bduss-again-" + me.user_id);
        screen = open(new com.baidu.next.tieba.ActivityConfig.SettingMessageActivityConfig(caller),
                SettingMessageActivity.class);
        // The toggle must show my earlier off state, not the other account's, so the switch is
        // kept for each account separately.
        assertFalse(((ToggleButton) screen.get().findViewById(R.id.toggle_message_new_fans)).isChecked());
    }

    @Test
    public void aboutPageOpensFromTheSettings() throws Exception {
        Activity settings = open(new SettingActivityConfig(caller), SettingActivity.class).get();
        settings.findViewById(R.id.setting_about_layout).performClick();
        // The settings screen starts the about page itself, so the intent is read from the
        // settings activity's shadow rather than through open.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingAboutActivity.class.getName(), started.getComponent().getClassName());
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, started).setup().get();
        idle(50);

        about.findViewById(R.id.person_ll_system_message).performClick();
        Intent system = shadowOf(about).getNextStartedActivity();
        assertEquals(PersonSystemMessageActivity.class.getName(), system.getComponent().getClassName());
    }

    /**
     * Builds a reply without storing it; callers put it into store.replies under the same id.
     */
    private static Store.Reply reply(String id, String topicId, String userId, String content) {
        Store.Reply reply = new Store.Reply();
        reply.reply_id = id;
        reply.topic_id = topicId;
        reply.user_id = userId;
        reply.content = content;
        reply.digest = content;
        reply.reply_type = 0;
        reply.time = Store.now();
        return reply;
    }

    /**
     * Makes a new user with a unique session, name and nickname built from the name and a fresh
     * id, for example user("fan1") gives the name fan1 followed by the id.
     */
    private Store.User user(String name) {
        String id = store.newId();
        return store.login("bduss-" + name + id, name + id, name + id);
    }

    /** Sends the screen's config the way the app does, and starts the activity it asks for. */
    private <T extends Activity> ActivityController<T> open(ActivitySwitch config, Class<T> type) {
        // The config holds caller, so the screen start it triggers is recorded on caller's shadow,
        // where start looks for it.
        MessageManager.getInstance().sendMessage(new CustomMessage<ActivitySwitch>(2002001, config));
        return start(type);
    }

    /** Starts the activity that the app has just asked for. */
    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        // Consumes the next started intent, so each start call matches one launch; the assertions
        // fail if nothing was started or a different screen was.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup takes the activity through creation to visible with the app's intent, then 50 ms
        // of looper time lets its posted work run.
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        idle(50);
        return controller;
    }

    /**
     * A null adapter counts as 0, so waitFor can poll a list that is not filled yet without
     * throwing.
     */
    private static int count(ListAdapter adapter, Class<?> type) {
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            n += type.isInstance(adapter.getItem(i)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns an empty list when the screen has no person_lv_data_list or its adapter is not set
     * yet, so polling before the data arrives is harmless.
     */
    private static List<Object> items(Activity screen, Class<?> type) {
        RefreshSingleTypeListView list = (RefreshSingleTypeListView) screen.findViewById(R.id.person_lv_data_list);
        List<Object> found = new ArrayList<Object>();
        if (list == null) {
            return found;
        }
        ListAdapter adapter = list.getListView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                found.add(adapter.getItem(i));
            }
        }
        return found;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * idleFor advances the main looper's clock by the given time and runs every task that becomes
     * due within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
