/*
 * Opens the main screen from its launcher intent, switches to tab 1 and waits for the list to hold
 * two items, one with hot tags and one with hot users. It checks the counts and that user 1001
 * heads the users. It then brings the user card into view and taps follow on its first entry,
 * expecting the store to record the follow and the button to switch to its followed state. Each
 * test begins from a reset store and a fresh sign-in, and ends with the activity destroyed and no
 * account set.
 */
package com.ralnevio.discover;

import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.IAdapterData;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.maintab.FragmentTabHost;
import com.baidu.next.tieba.view.UserVerItemView;
import com.baidu.next.tieba.widget.RefreshListView;
import com.ralnevio.discover.model.DiscoverItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.Store;
import server.StubServer;

/**
 * The discover tab (tab 1): hot tags and hot users from the store, and following a user from the
 * user card.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    private Store store;
    private Store.User me;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        store = StubServer.shared().store();
        // Reset and login run under the store's lock, the same one Api.handle holds while
        // answering, so no request is answered against a half-reset store.
        synchronized (store) {
            store.reset();
            me = store.login("bduss-discover", "discover_user", "Finder");
        }
        signIn(me, "bduss-discover");
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed in that order before the account is
        // cleared, so the next test signs in with no screen of this one still running.
        controller.pause().stop().destroy();
        BaseApplication.setCurrentAccountInUI(null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsHotTagsAndUsersAndFollowsFromTheCard() throws Exception {
        controller = HomeFeedTest.start();
        MainActivity activity = controller.get();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        // Clicking the indicator takes the same path as a user's tap. Idling the looper lets the
        // tab's fragment create its view before getView below.
        tabHost.getTabSpec(1).indicator.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View page = tabHost.getTabSpec(1).content.getView();
        RefreshListView refreshView = (RefreshListView) page.findViewById(R.id.refresh_view);
        waitFor(() -> refreshView.getListView().getData().size() == 2);
        List<IAdapterData> data = refreshView.getListView().getData();
        // These counts match the discover answer, which asks for 8 hot tags and 5 hot users.
        assertEquals(8, ((DiscoverItem) data.get(0)).getHotTags().size());
        assertEquals(5, ((DiscoverItem) data.get(1)).getHotUsers().size());
        // the user with the most fans comes first
        assertEquals("1001", ((DiscoverItem) data.get(1)).getHotUsers().get(0).getUser_id());

        // The user card is the last row; selecting it makes the list lay it out, so that
        // user_layout can be found.
        refreshView.getListView().setSelection(refreshView.getListView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup users = (ViewGroup) page.findViewById(R.id.user_layout);
        assertEquals(5, users.getChildCount());
        UserVerItemView first = (UserVerItemView) users.getChildAt(0);
        assertEquals("小明", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
        // Checked before the tap, so the later true can only come from this click.
        assertFalse(store.isFollowing(me.user_id, "1001"));

        first.findViewById(R.id.attention_white).performClick();
        // The follow request is answered asynchronously; the followed badge becoming visible marks
        // that the answer has arrived.
        waitFor(() -> first.findViewById(R.id.already_attention).getVisibility() == View.VISIBLE);
        assertTrue(store.isFollowing(me.user_id, "1001"));
        assertEquals(View.GONE, first.findViewById(R.id.attention_white).getVisibility());
    }
}
