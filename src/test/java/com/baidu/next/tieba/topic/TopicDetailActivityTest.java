/*
 * Checks the topic page (TopicDetailActivity) under Robolectric against the shared StubServer
 * store. setUp starts signed out and, under the store's lock, adds a topic by a fresh author with
 * two replies, then builds a bare caller activity; open sends the topic's config through
 * MessageManager from that caller and builds the started page as a controller. Tests poll the page
 * with waitFor, counting loaded replies with replies(), and change the store between refreshes to
 * decide what the page loads next.
 */
package com.baidu.next.tieba.topic;

import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.ActivityConfig.ReplyEditorActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.passaccount.LoginActivity;
import com.baidu.next.tieba.widget.RefreshListView;
import com.ralnevio.v4.topicreply.ReplyItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;
import server.Store;

/**
 * The topic page, opened as the app opens it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    private Store store;
    private Store.Topic topic;
    private Activity caller;

    @Before
    public void setUp() {
        // Starts signed out, so the follow button has to go through the sign-in screen.
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
        store = StubServer.shared().store();
        String id = store.newId();
        Store.User author = store.login("bduss-topic-" + id, "topic_" + id, "Author" + id);
        // The topic and its replies are added as one step with respect to other code that locks
        // the store.
        synchronized (store) {
            topic = new Store.Topic();
            topic.topic_id = store.newId();
            topic.title = "Topic " + id;
            topic.description = "What the topic is about";
            topic.user_id = author.user_id;
            topic.create_time = Store.now();
            store.topics.put(topic.topic_id, topic);
            // Two replies to the topic, so its reply count text is expected to read 2.
            for (String text : new String[]{"First reply", "Second reply"}) {
                Store.Reply reply = new Store.Reply();
                reply.reply_id = store.newId();
                reply.topic_id = topic.topic_id;
                reply.user_id = author.user_id;
                reply.content = text;
                reply.time = Store.now();
                store.replies.put(reply.reply_id, reply);
            }
        }
        // A plain Activity used only as the context that opens the topic page, so the start intent
        // can be read from its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsTheTopicAndItsReplies() throws Exception {
        TopicDetailActivity page = open().get();
        RefreshListView list = (RefreshListView) page.findViewById(R.id.refresh_view);
        waitFor(() -> replies(list) == 2);
        // The header must show the stored title and description, and a reply count text built from
        // the two replies.
        assertEquals(topic.title, ((TextView) page.findViewById(R.id.topic_title)).getText().toString());
        assertEquals(topic.description, ((TextView) page.findViewById(R.id.topic_desc)).getText().toString());
        assertEquals("2 回复", ((TextView) page.findViewById(R.id.topic_reply_num)).getText().toString());
    }

    @Test
    public void followingAfterSignInShowsTheTopicFollowed() throws Exception {
        ActivityController<TopicDetailActivity> controller = open();
        TopicDetailActivity page = controller.get();
        // The header card joins the list with the first page.
        waitFor(() -> page.findViewById(R.id.attention) != null);
        TextView attention = (TextView) page.findViewById(R.id.attention);
        // Before sign-in, the follow button shows the topic_detail_attention label.
        assertEquals(page.getString(R.string.topic_detail_attention), attention.getText().toString());
        RefreshListView list = (RefreshListView) page.findViewById(R.id.refresh_view);
        waitFor(() -> replies(list) == 2);
        // The first reply item is kept so the reload after sign-in can be detected by this item no
        // longer being in the list data.
        IAdapterData firstReply = list.getListView().getData().get(0);

        // Signed out, the follow button asks for a sign-in first.
        attention.performClick();
        // Signed out, the follow tap starts LoginActivity for a result.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the sign-in screen is opened", login);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity loginPage = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        // A fresh name keeps the follower apart from users made by earlier tests.
        String name = "follower" + store.newId();
        // The follower owns a group, and has not replied in this topic.
        Store.Group group = new Store.Group();
        group.group_id = store.newId();
        group.user_id = store.login("bduss-" + name, name, name).user_id;
        store.groups.put(group.group_id, group);
        signIn(loginPage, name);
        // Pausing and resuming lets the page see the new account and reload.
        controller.pause().resume();
        // the page reloads for the new account; a follow tapped before that answer is undone by it
        waitFor(() -> !list.getListView().getData().contains(firstReply));

        // Tapped after the reload, the follow holds: the label turns to
        // topic_detail_cancel_attention, the user's follow_topics lists the topic and the follower
        // count text reads 1.
        attention.performClick();
        waitFor(() -> page.getString(R.string.topic_detail_cancel_attention).equals(attention.getText().toString()));
        Store.User me = store.userByName(name, null);
        assertTrue(me.follow_topics.contains(topic.topic_id));
        assertEquals("1 关注", ((TextView) page.findViewById(R.id.topic_attention_num)).getText().toString());

        // The group owner's editor offers the link button.
        waitFor(() -> {
            // The add_reply tap is repeated inside the wait until a started editor intent carries
            // MEMBER_OWNER as true; each intent read here is taken off the queue.
            page.findViewById(R.id.add_reply).performClick();
            Intent editor = shadowOf(page).getNextStartedActivity();
            return editor != null && editor.getBooleanExtra(ReplyEditorActivityConfig.MEMBER_OWNER, false);
        });
    }

    @Test
    public void guideAddReplyBeforeTheTopicHasLoadedDoesNotCrash() throws Exception {
        String name = "replier" + store.newId();
        // The replier is signed in before the page opens, so no sign-in step comes between opening
        // and tapping the guide.
        signIn(store.login("bduss-" + name, name, name), "bduss-" + name);
        // The topic is taken down before the page opens, so no topic info ever arrives.
        synchronized (store) {
            store.topics.remove(topic.topic_id);
        }
        TopicDetailActivity page = open().get();
        // The data_load_error toast shows the failed topic request has been answered.
        waitFor(() -> page.getString(R.string.data_load_error).equals(ShadowToast.getTextOfLatestToast()));
        View guide = page.findViewById(R.id.guide_layout);
        assertEquals("a first run shows the guide", View.VISIBLE, guide.getVisibility());
        // Tapping guide_add_reply while the page has no topic info must hide the guide rather than
        // throw.
        page.findViewById(R.id.guide_add_reply).performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void afterARefreshWithNoRepliesTheNextPageStillLoads() throws Exception {
        TopicDetailActivity page = open().get();
        RefreshListView list = (RefreshListView) page.findViewById(R.id.refresh_view);
        waitFor(() -> replies(list) == 2);
        // the replies are taken down, and a pull finds none
        synchronized (store) {
            for (Store.Reply reply : store.replies.values()) {
                // The |= marks every reply of this topic as deleted while leaving replies of other
                // topics as they were.
                reply.deleted |= topic.topic_id.equals(reply.topic_id);
            }
        }
        list.startRefresh();
        list.onRefresh();
        // After the empty refresh the list holds no replies but still has its two header views.
        waitFor(() -> replies(list) == 0 && list.getListView().getHeaderViewsCount() == 2);

        // 21 new replies come, and a pull shows the first 20
        synchronized (store) {
            for (int i = 0; i < 21; i++) {
                Store.Reply reply = new Store.Reply();
                reply.reply_id = store.newId();
                reply.topic_id = topic.topic_id;
                reply.user_id = topic.user_id;
                reply.content = "New reply " + i;
                // Each new reply is i seconds later than the one before.
                reply.time = Store.now() + i;
                store.replies.put(reply.reply_id, reply);
            }
        }
        list.startRefresh();
        list.onRefresh();
        waitFor(() -> replies(list) == 20);

        // scrolling to the end loads the last one
        ListView rows = list.getListView();
        // Besides selecting the last row, the list's private mInnerScrollListener is fetched by
        // reflection and given SCROLL_STATE_IDLE, the scroll event that leads to the next page.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(rows, "mInnerScrollListener"))
                .onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The 21st reply arrives with the second page.
        waitFor(() -> replies(list) == 21);
    }

    /** Sends the page's config the way the app does, and starts the activity it asks for. */
    private ActivityController<TopicDetailActivity> open() {
        TopicDetailActivityConfig config = new TopicDetailActivityConfig(caller);
        // Takes the from value first and the topic id second, the reverse of the tag page's
        // config.
        config.initConfig("FROM_OTHER", topic.topic_id);
        MessageManager.getInstance().sendMessage(new CustomMessage<TopicDetailActivityConfig>(2002001, config));
        // The start is expected on the caller's shadow, since the config was built with the caller
        // as its context.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TopicDetailActivity.class, started).setup();
    }

    private static int replies(RefreshListView list) {
        // Counts only ReplyItem entries whose getReply() is not null; any other item in the data
        // is not counted.
        int n = 0;
        for (IAdapterData item : list.getListView().getData()) {
            if (item instanceof ReplyItem && ((ReplyItem) item).getReply() != null) {
                n++;
            }
        }
        return n;
    }
}
