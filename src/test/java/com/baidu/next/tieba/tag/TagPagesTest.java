/*
 * Exercises the tag page (TagTopicActivity) and the new-topic screen it leads to, under
 * Robolectric against the shared StubServer store. setUp starts signed out and, holding the
 * store's lock, adds a tag named after a fresh id with two topics a minute apart, then builds a
 * bare caller activity. openTagPage sends the tag's config through MessageManager from that caller
 * and builds the started page, and openNewTopicFromTagPage goes on through the sign-in screen to
 * the editor. latestTitles and searchTitles read topic titles out of the lists' adapters, and
 * tests poll them with waitFor until the pages have loaded.
 */
package com.baidu.next.tieba.tag;

import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.TagDetailActivityConfig;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.passaccount.LoginActivity;
import com.baidu.next.tieba.tag.activity.NewTopicActivity;
import com.baidu.next.tieba.tag.activity.TagTopicActivity;
import com.baidu.next.tieba.topic.TopicDetailActivity;
import com.baidu.next.tieba.widget.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import server.Store;

/**
 * The tag page and creating a topic from it, opened as the app opens them, against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TagPagesTest {
    private Store store;
    private Store.Tag tag;
    private Store.Topic older;
    private Store.Topic newer;
    /**
     * A plain Activity used only as the context that opens the tag page, so the page's start
     * intent can be read from its shadow.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // Starts signed out, so the tag page's add button has to go through the sign-in screen.
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
        store = StubServer.shared().store();
        // A fresh id keeps the author's bduss, user name and the tag name apart from data left by
        // earlier tests in the shared store.
        String id = store.newId();
        Store.User author = store.login("bduss-tag-" + id, "tag_" + id, "Author" + id);
        // The tag and its topics are added as one step with respect to other code that locks the
        // store, as storedTopic does.
        synchronized (store) {
            tag = new Store.Tag();
            tag.tag_id = store.newId();
            tag.tag_name = "Tag" + id;
            tag.tag_intro = "All about tag " + id;
            store.tags.put(tag.tag_id, tag);
            // older is 60 seconds before newer, so newer is expected first in the latest tab and
            // older second.
            older = topic(author, "Older topic " + id, Store.now() - 60);
            newer = topic(author, "Newer topic " + id, Store.now());
        }
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void listsTheLatestTopicsOfTheTag() throws Exception {
        synchronized (store) {
            // Ten more topics, each i seconds older than older, make 12 in the tag, newest first:
            // newer, older, Oldest topic 1 to 10; a first page of 10 thus ends at Oldest topic 8.
            for (int i = 1; i <= 10; i++) {
                topic(store.users.get(older.user_id), "Oldest topic " + i, Store.now() - 60 - i);
            }
        }
        TagTopicActivity page = openTagPage().get();
        // The first page holds 10 of the 12 topics.
        waitFor(() -> latestTitles(page).size() == 10);
        assertEquals(newer.title, latestTitles(page).get(0));
        assertEquals(older.title, latestTitles(page).get(1));

        // reaching the end appends the second page
        ((RefreshListView) page.getFragments().get(0).getView().findViewById(R.id.refresh_list_view)).onScrollToBottom();
        waitFor(() -> latestTitles(page).size() == 12);
        // Index 11 is the last of 12, the oldest topic.
        assertEquals("Oldest topic 10", latestTitles(page).get(11));

        // scrolled to the end, the header's background has gone up with the header, under the tabs
        ListView rows = ((RefreshListView) page.getFragments().get(0).getView().findViewById(R.id.refresh_list_view)).getListView();
        // Selecting the last row scrolls the list; after the looper runs, tag_bg's bottom must be
        // at or above the navigation bar wrapper's bottom.
        rows.setSelection(rows.getCount() - 1);
        idle();
        assertTrue(page.findViewById(R.id.tag_bg).getBottom() <= page.findViewById(R.id.navigation_bar_wrapperLayout).getBottom());
    }

    @Test
    public void refreshThatTheServerRefusesEndsTheSpinner() throws Exception {
        TagTopicActivity page = openTagPage().get();
        // Only the two topics from setUp exist in this test.
        waitFor(() -> latestTitles(page).size() == 2);
        RefreshListView list = (RefreshListView) page.getFragments().get(0).getView().findViewById(R.id.refresh_list_view);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh);
        synchronized (store) {
            // With the tag gone from the store, the refresh that follows cannot find it.
            store.tags.remove(tag.tag_id);
        }
        // the user pulls the list down
        list.startRefresh();
        // startRefresh and then onRefresh stand in for the pull; the spinner must then stop and
        // the two topics already listed must remain.
        list.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, latestTitles(page).size());
    }

    @Test
    public void createdTopicIsStoredAndOpened() throws Exception {
        // The editor is reached through the sign-in flow, so the current account is the writer
        // signed in there.
        NewTopicActivity editor = openNewTopicFromTagPage();
        String title = "A brand new topic";
        ((EditText) editor.findViewById(R.id.new_topic_title)).setText(title);
        ((EditText) editor.findViewById(R.id.new_topic_content)).setText("Said in a few words");
        // Tapping right_textview submits the title and content.
        editor.findViewById(R.id.right_textview).performClick();

        waitFor(editor::isFinishing);
        // Once the editor is finishing, the store is searched for the topic by its title.
        Store.Topic created = storedTopic(title);
        assertNotNull(created);
        assertEquals("Said in a few words", created.description);
        // The topic's user_id must be the current account, the writer who signed in.
        assertEquals(BaseApplication.getCurrentAccount(), created.user_id);
        assertTrue(created.tags.contains(tag.tag_id));
        // After creating, the editor is expected to start the topic page for the new topic_id.
        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(created.topic_id, opened.getStringExtra(TopicDetailActivityConfig.TOPIC_ID));
    }

    @Test
    public void tooShortTitleIsRefused() throws Exception {
        NewTopicActivity editor = openNewTopicFromTagPage();
        ((EditText) editor.findViewById(R.id.new_topic_title)).setText("Four");
        editor.findViewById(R.id.right_textview).performClick();
        // Flushing the looper lets the toast be posted before it is read.
        idle();

        assertEquals(editor.getString(R.string.new_topic_title_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Nothing with that title may reach the store.
        assertNull(storedTopic("Four"));
    }

    @Test
    public void titleSearchLoadsMoreMatchingTopics() throws Exception {
        NewTopicActivity editor = openNewTopicFromTagPage();
        // A fresh id in the title keeps these matches apart from topics stored by earlier tests.
        String title = "Same title " + store.newId();
        synchronized (store) {
            // Eleven topics share the title, each one second older than the last, so "#11" is the
            // oldest and is expected last in the results.
            for (int i = 1; i <= 11; i++) {
                topic(store.users.get(older.user_id), title + " #" + i, Store.now() - i);
            }
        }
        ((EditText) editor.findViewById(R.id.new_topic_title)).setText(title);
        // Typing the title starts the search; the first page holds 10 of the 11 matches.
        waitFor(() -> searchTitles(editor).size() == 10);

        // reaching the end of the results appends the next page
        ((RefreshListView) editor.getSupportFragmentManager().findFragmentById(R.id.new_topic_search).getView()
                .findViewById(R.id.refresh_list_view)).onScrollToBottom();
        // The next page adds the one remaining match at index 10.
        waitFor(() -> searchTitles(editor).size() == 11);
        assertEquals(title + " #11", searchTitles(editor).get(10));
    }

    /** The tag page's "+" asks a signed-out user to sign in, then opens the new-topic screen in the tag. */
    private NewTopicActivity openNewTopicFromTagPage() throws Exception {
        ActivityController<TagTopicActivity> controller = openTagPage();
        TagTopicActivity page = controller.get();
        // The page must have loaded its two topics before the add button is tapped.
        waitFor(() -> latestTitles(page).size() == 2);

        // Signed out, the add button starts LoginActivity for a result instead of the editor.
        page.findViewById(R.id.tag_add_topic_btn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the sign-in screen is opened", login);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity loginPage = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        // A fresh writer name is signed in through the login page.
        signIn(loginPage, "writer" + store.newId());
        // Pausing and resuming the tag page lets it see the new account before the add button is
        // tapped again.
        controller.pause().resume();

        // Signed in, the same button starts NewTopicActivity directly.
        page.findViewById(R.id.tag_add_topic_btn).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NewTopicActivity.class.getName(), started.getComponent().getClassName());
        NewTopicActivity editor = Robolectric.buildActivity(NewTopicActivity.class, started).setup().get();
        // Runs work the editor posted during setup before the test types into it.
        idle();
        return editor;
    }

    /** Sends the page's config the way the app does, and starts the activity it asks for. */
    private ActivityController<TagTopicActivity> openTagPage() {
        TagDetailActivityConfig config = new TagDetailActivityConfig(caller);
        // Filled with the tag id and the from value FROM_OTHER before sending; note the topic
        // page's config takes these in the other order.
        config.initConfig(tag.tag_id, "FROM_OTHER");
        MessageManager.getInstance().sendMessage(new CustomMessage<TagDetailActivityConfig>(2002001, config));
        // The start is expected on the caller's shadow, since the config was built with the caller
        // as its context.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TagTopicActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned, not the activity, so openNewTopicFromTagPage can pause and
        // resume the page.
        return Robolectric.buildActivity(TagTopicActivity.class, started).setup();
    }

    /**
     * Builds a topic in this test's tag and stores it; it takes no lock itself, and every caller
     * here holds the store's lock.
     */
    private Store.Topic topic(Store.User author, String title, long time) {
        Store.Topic t = new Store.Topic();
        t.topic_id = store.newId();
        t.title = title;
        t.user_id = author.user_id;
        t.create_time = time;
        t.tags.add(tag.tag_id);
        store.topics.put(t.topic_id, t);
        return t;
    }

    /**
     * Scans all stored topics under the store's lock and returns the first whose title equals the
     * given one, or null when none does.
     */
    private Store.Topic storedTopic(String title) {
        synchronized (store) {
            for (Store.Topic t : store.topics.values()) {
                if (title.equals(t.title)) {
                    return t;
                }
            }
            return null;
        }
    }

    /** Titles in the "latest" tab, in list order. */
    private static List<String> latestTitles(TagTopicActivity page) {
        // Returns an empty list while the first fragment has no view or its list has no adapter,
        // so waitFor can keep polling; adapter items that are not TopicData are skipped.
        List<String> titles = new ArrayList<>();
        View latest = page.getFragments().get(0).getView();
        if (latest != null) {
            ListAdapter adapter = ((RefreshListView) latest.findViewById(R.id.refresh_list_view)).getListView().getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof TopicData) {
                    titles.add(((TopicData) adapter.getItem(i)).getTitle());
                }
            }
        }
        return titles;
    }

    /** Titles in the new-topic screen's search results, in list order. */
    private static List<String> searchTitles(NewTopicActivity editor) {
        List<String> titles = new ArrayList<>();
        // A missing search fragment or a fragment without a view counts as no results.
        Fragment results = editor.getSupportFragmentManager().findFragmentById(R.id.new_topic_search);
        View view = results == null ? null : results.getView();
        if (view != null) {
            ListAdapter adapter = ((RefreshListView) view.findViewById(R.id.refresh_list_view)).getListView().getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof TopicData) {
                    titles.add(((TopicData) adapter.getItem(i)).getTitle());
                }
            }
        }
        return titles;
    }

    /**
     * Runs the tasks queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
