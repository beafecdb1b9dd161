/*
 * Signs in through LoginActivityTest's home-screen flow, then taps log out in the settings screen.
 * It checks that the app session and the stored account are cleared, that MainActivity is started
 * next, and that the stub server drops the session. The LoginActivityTest instance is used only as
 * a helper, so its close must run after each test to destroy the home activity it built.
 */
package com.baidu.next.tieba.passaccount;

import static com.baidu.next.tieba.TestUtil.signIn;
import static com.baidu.next.tieba.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.account.AccountDbHelper;
import com.baidu.next.tieba.person.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import server.Store;

/**
 * Signing out from the settings ends the session and forgets the stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    private final LoginActivityTest home = new LoginActivityTest();

    @After
    public void close() {
        home.close();
    }

    @Test
    public void signOutFromSettingsClearsTheAccount() throws Exception {
        signIn(home.openLoginFromHome(), "leaver" + System.nanoTime());
        // Captured before signing out, because sign-out clears the app's current session value.
        String bduss = BaseApplication.getCurrentBduss();
        Store store = StubServer.shared().store();
        assertNotNull(store.userBySession(bduss));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_about_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BaseApplication.isLogin());
        assertNull(AccountDbHelper.loadCurrentAccount());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The server-side removal is polled with waitFor because it may finish after the main
        // looper has gone idle.
        waitFor(() -> store.userBySession(bduss) == null);
    }
}
