/*
 * Starts the activity the manifest marks as launcher through a Robolectric controller, and checks
 * the tab host it shows, the service it starts, tab switching and the back key. Every test goes
 * through launch(), which runs setup and drains the main looper before any check, so each begins
 * from a fresh, resumed activity; close() ends it after each test.
 */
package com.baidu.next.tieba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.baidu.next.tieba.maintab.FragmentTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program as the manifest starts it: the launcher activity with its three home tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept as a field so close() can end the activity a test launched.
     */
    private ActivityController<? extends MainActivity> controller;

    @After
    public void close() {
        // A MainActivity left alive would keep its bus listeners and take the next test's tabs.
        if (controller != null && !controller.get().isDestroyed()) {
            // Steps the activity through its remaining lifecycle in order; skipped when no test
            // launched one or it is already destroyed.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher comes from the manifest rather than a fixed class, so the test follows
        // whatever activity the app starts with.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a launcher activity in the manifest", intent);
        // asSubclass throws ClassCastException when the launcher is not a MainActivity.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), intent);
        controller.setup();
        // Drains work the activity posted during setup, such as fragment transactions, so the tabs
        // are in place.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void startShowsThreeTabsAndStartsSync() throws Exception {
        MainActivity activity = launch();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        // Each of the three specs carries the type equal to its index.
        assertEquals(0, tabHost.getTabSpec(0).type);
        assertEquals(1, tabHost.getTabSpec(1).type);
        assertEquals(2, tabHost.getTabSpec(2).type);
        // home feed, discover, group chats
        assertEquals("com.ralnevio.discover.ui.DiscoverFragment", tabHost.getTabSpec(0).content.getClass().getName());
        assertEquals("com.ralnevio.v4.discover.DiscoverFragment", tabHost.getTabSpec(1).content.getClass().getName());
        assertEquals("com.baidu.next.tieba.im.GroupChatFragment", tabHost.getTabSpec(2).content.getClass().getName());
        // Type 0 is selected at start, and its fragment is added and marked visible to the user.
        assertEquals(0, tabHost.getCurrentTabType());
        Fragment home = tabHost.getTabSpec(0).content;
        assertTrue(home.isAdded());
        assertTrue(home.getUserVisibleHint());

        // Robolectric records started services; the first one taken here must be the sync service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the sync service is started", service);
        assertEquals("com.baidu.next.tieba.service.NTSyncService", service.getComponent().getClassName());
    }

    @Test
    public void selectingATabShowsItsFragment() throws Exception {
        MainActivity activity = launch();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        // Clicking the third indicator stands for the user's tap on that tab; idle lets the switch
        // finish.
        tabHost.getTabSpec(2).indicator.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tabHost.getCurrentTabType());
        Fragment chat = tabHost.getTabSpec(2).content;
        assertTrue(chat.isAdded());
        assertTrue(chat.getUserVisibleHint());
        // The home fragment loses its visible hint once another tab is shown.
        assertFalse(tabHost.getTabSpec(0).content.getUserVisibleHint());
        assertTrue(tabHost.getTabSpec(2).indicator.isSelected());
    }

    @Test
    public void backTwiceFinishesOnceDoesNot() throws Exception {
        MainActivity activity = launch();
        // No time passes between the two presses: the first only leaves the activity open, the
        // second, right after it, finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
