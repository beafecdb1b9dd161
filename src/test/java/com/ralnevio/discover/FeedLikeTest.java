/*
 * Opens the home feed for a signed-in user and uses the like button on the first card, reply 3006.
 * A tap on the count opens a popup with like and dislike. Picking like must raise the shown count
 * to 1, store one like and set the reply's action to 1. Picking dislike next must replace that
 * like, leaving no like and one dislike from this user. Each test starts from a reset store, a
 * fresh sign-in and an empty feed cache, and destroys the activity afterwards.
 */
package com.ralnevio.discover;

import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.maintab.FragmentTabHost;
import com.baidu.next.tieba.widget.RefreshListView;
import com.ralnevio.v4.feed.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;
import server.StubServer;

/**
 * Like and dislike of a reply from its home feed card: the chooser over the like button, the
 * count the server gives back, one of the two per user.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedLikeTest {

    private Store store;
    private Store.User me;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        synchronized (store) {
            store.reset();
            me = store.login("bduss-liker", "liker", "Liker");
        }
        signIn(me, "bduss-liker");
        // This must come after signIn because the cache key depends on the signed-in account. Run
        // earlier, it would empty the key used when no one is signed in and leave this user's
        // cached feed in place.
        HomeFeedTest.clearFeedCache();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void likeThenDislikeFromTheCard() throws Exception {
        controller = HomeFeedTest.start();
        FragmentTabHost tabHost = (FragmentTabHost) controller.get().findViewById(R.id.tab_host);
        RefreshListView refreshView = (RefreshListView) tabHost.getTabSpec(0).content.getView().findViewById(R.id.refresh_view);
        waitFor(() -> refreshView.getListView().getData().size() > 0);
        // Data arriving does not mean the rows are laid out; idling lets the list bind them before
        // the card is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        FeedItem first = (FeedItem) refreshView.getListView().getData().get(0);
        assertEquals("3006", first.getReply().getReply_id());
        // The first card: reply 3006, nobody has liked it yet.
        refreshView.getListView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        View card = null;
        // List rows are recycled, so a child's index need not match its data position. The card is
        // found by comparing the adapter item at each child's position, by identity, with the
        // first feed item.
        for (int i = 0; i < refreshView.getListView().getChildCount(); i++) {
            View child = refreshView.getListView().getChildAt(i);
            if (refreshView.getListView().getItemAtPosition(refreshView.getListView().getPositionForView(child)) == first) {
                card = child;
            }
        }
        final TextView praise = (TextView) card.findViewById(R.id.praise);
        assertEquals("0", praise.getText().toString());

        praise.performClick();
        // The chooser is a PopupWindow, which the application shadow tracks; the most recently
        // shown one is taken.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(chooser);
        chooser.getContentView().findViewById(R.id.like_choose_zan).performClick();
        // The count changes only after the server answers; waiting on the shown text ensures the
        // screen has applied the answer before the store is checked.
        waitFor(() -> "1".equals(praise.getText().toString()));
        assertEquals(1, likes("3006", 1));
        assertEquals(1, first.getReply().getAction());

        // A dislike replaces the like.
        praise.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.like_choose_cai).performClick();
        // Waits on the reply model's action changing to 2 rather than on any text.
        waitFor(() -> first.getReply().getAction() == 2);
        // Before adding the new entry, the server removes any earlier like or dislike by the same
        // user on this reply, so the like count falls back to 0.
        assertEquals(0, likes("3006", 1));
        assertEquals(1, likes("3006", 2));
        assertEquals(1, first.getReply().getCai_num());
    }

    private int likes(String replyId, int action) {
        int n = 0;
        // Counted under the store's lock, the one Api.handle holds while answering, so the count
        // never sees a change that is only half done.
        synchronized (store) {
            for (Store.Zan z : store.zans) {
                if (z.reply_id.equals(replyId) && z.action == action) {
                    n++;
                }
            }
        }
        return n;
    }
}
