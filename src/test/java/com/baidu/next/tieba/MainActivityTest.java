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

import com.baidu.next.tieba.im.GroupChatFragment;
import com.baidu.next.tieba.maintab.FragmentTabHost;
import com.baidu.next.tieba.service.NTSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program as the manifest starts it: the launcher activity with its three home tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a launcher activity in the manifest", intent);
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsThreeTabsAndStartsSync() throws Exception {
        MainActivity activity = launch();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        assertEquals(0, tabHost.getTabSpec(0).type);
        assertEquals(1, tabHost.getTabSpec(1).type);
        assertEquals(2, tabHost.getTabSpec(2).type);
        assertTrue(tabHost.getTabSpec(0).content instanceof com.ralnevio.discover.ui.DiscoverFragment);
        assertTrue(tabHost.getTabSpec(1).content instanceof com.ralnevio.v4.discover.DiscoverFragment);
        assertTrue(tabHost.getTabSpec(2).content instanceof GroupChatFragment);
        assertEquals(0, tabHost.getCurrentTabType());
        Fragment home = tabHost.getTabSpec(0).content;
        assertTrue(home.isAdded());
        assertTrue(home.getUserVisibleHint());

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the sync service is started", service);
        assertEquals(NTSyncService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void selectingATabShowsItsFragment() throws Exception {
        MainActivity activity = launch();
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tab_host);
        tabHost.getTabSpec(2).indicator.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, tabHost.getCurrentTabType());
        Fragment chat = tabHost.getTabSpec(2).content;
        assertTrue(chat.isAdded());
        assertTrue(chat.getUserVisibleHint());
        assertFalse(tabHost.getTabSpec(0).content.getUserVisibleHint());
        assertTrue(tabHost.getTabSpec(2).indicator.isSelected());
    }

    @Test
    public void backTwiceFinishesOnceDoesNot() throws Exception {
        MainActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
