package com.ralnevio.discover;

import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.maintab.FragmentTabHost;
import com.baidu.next.tieba.view.TopicItemView;
import com.baidu.next.tieba.widget.RefreshListView;
import com.ralnevio.v4.cache2.CacheManager;
import com.ralnevio.v4.feed.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import server.Store;
import server.StubServer;

/**
 * The home feed (tab 0) as the program starts it, against the server replacement's store.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private Store store;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        synchronized (store) {
            store.reset();
            // 25 older topics nobody has replied to yet, so the feed has a second page.
            long old = Store.now() - 30L * 24 * 3600;
            for (int i = 0; i < 25; i++) {
                Store.Topic topic = new Store.Topic();
                topic.topic_id = String.valueOf(9100 + i);
                topic.title = "老话题" + i;
                topic.user_id = "1003";
                topic.create_time = old - i * 60;
                store.topics.put(topic.topic_id, topic);
            }
        }
        clearFeedCache();
    }

    /**
     * The feed's cache (the "home" key-value store) is a singleton that outlives a test in this
     * JVM; emptied, the feed starts as on a new install, from the server alone.
     */
    static void clearFeedCache() {
        String key = BaseApplication.isLogin() ? BaseApplication.getCurrentAccount() + "__home" : "temp__home";
        CacheManager.getInstance().getCache("home").setForever(key, "");
    }

    @Test
    public void feedShowsTheStoreAndLoadMoreAppends() throws Exception {
        MainActivity activity = launch();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        Fragment home = tabHost.getTabSpec(0).content;
        final RefreshListView refreshView = (RefreshListView) home.getView().findViewById(R.id.refresh_view);
        waitFor(() -> refreshView.getListView().getData().size() > 0);
        final List<IAdapterData> data = refreshView.getListView().getData();

        // First page: 20 entries, newest first, with the recommended-user card at position 2.
        assertEquals(21, data.size());
        FeedItem first = (FeedItem) data.get(0);
        assertEquals("3006", first.getReply().getReply_id());
        assertEquals("小明", first.getUser().getNickname());
        assertEquals(FeedItem.TYPE_WORD, first.getType());
        FeedItem card = (FeedItem) data.get(2);
        assertNotNull(card.getHotUserData());
        assertEquals(FeedItem.TYPE_USER, card.getType());
        FeedItem topicOnly = (FeedItem) data.get(20);
        assertEquals(FeedItem.TYPE_TOPIC, topicOnly.getType());
        assertEquals("老话题12", topicOnly.getTopic().getTitle());

        // Reaching the bottom appends the older entries.
        refreshView.getListView().setSelection(data.size() - 1);
        refreshView.onScrollToBottom();
        waitFor(() -> data.size() > 21);
        assertEquals(33, data.size());
        assertEquals("老话题13", ((FeedItem) data.get(21)).getTopic().getTitle());
        assertEquals("老话题24", ((FeedItem) data.get(32)).getTopic().getTitle());
        // rows bound twice in one pass keep one chip a tag
        android.widget.ListView list = refreshView.getListView();
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2 * list.getChildCount(); i++) {
            int child = i % list.getChildCount();
            list.getAdapter().getView(list.getFirstVisiblePosition() + child, list.getChildAt(child), list);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> chips = new ArrayList<>();
        tagChips(list, chips);
        assertFalse(chips.isEmpty());
        assertEquals(new ArrayList<>(new LinkedHashSet<>(chips)), chips);

        // After a restart from the cached feed, whose entries the network repeats, load more
        // still fetches the older entries.
        controller.pause().stop().destroy();
        Fragment again = (Fragment) ((FragmentTabHost) launch().findViewById(R.id.tab_host)).getTabSpec(0).content;
        final RefreshListView reloaded = (RefreshListView) again.getView().findViewById(R.id.refresh_view);
        waitFor(() -> reloaded.getListView().getData().size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        final int cached = reloaded.getListView().getData().size();
        reloaded.onScrollToBottom();
        waitFor(() -> reloaded.getListView().getData().size() > cached);
    }

    @After
    public void tearDown() {
        // Its bus listeners go with it, so the next test's home screen gets the tabs alone.
        controller.pause().stop().destroy();
    }

    private MainActivity launch() throws Exception {
        controller = start();
        return controller.get();
    }

    /** The launcher activity as the manifest names it. */
    static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The tag chips' names of every topic card shown, a card after another. */
    private static void tagChips(View view, List<String> names) {
        if (view instanceof TopicItemView) {
            ViewGroup strip = (ViewGroup) view.findViewById(R.id.tag_layout);
            for (int i = 0; i < strip.getChildCount(); i++) {
                names.add(view.hashCode() + ((TextView) strip.getChildAt(i)).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tagChips(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
