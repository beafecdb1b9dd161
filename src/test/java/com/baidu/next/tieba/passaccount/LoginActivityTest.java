/*
 * Drives the sign-in flow under Robolectric. openLoginFromHome launches the app's launcher
 * activity while signed out, taps the portrait, checks that a sign-in screen is started for a
 * result, and builds that screen from the recorded intent. One test signs in with a fresh name,
 * then checks the result code, the session held by BaseApplication, the user record on the stub
 * server and the stored account row. The other taps the button with no name and checks the refusal
 * toast. The home controller is kept in a field so close can tear it down after each test.
 */
package com.baidu.next.tieba.passaccount;

import static com.baidu.next.tieba.TestUtil.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.MainActivity;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.account.AccountDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.Store;

/**
 * Signing in from a screen that needs it, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set by openLoginFromHome; it stays null in a test that never opens home, which close checks
     * before touching it.
     */
    private ActivityController<? extends MainActivity> main;

    @After
    public void close() {
        // Skips teardown when the home activity is already destroyed, so a finished controller is
        // not driven through its lifecycle a second time.
        if (main != null && !main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
    }

    /** The home screen, signed out; its portrait asks for a sign-in and opens the sign-in screen. */
    LoginActivity openLoginFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is looked up through the package manager, so the test starts whatever
        // activity the manifest marks as launcher; asSubclass throws if that class is not a
        // MainActivity.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        main = Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup();
        // Runs queued main-thread work so the home screen settles before the signed-out check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseApplication.isLogin());

        main.get().findViewById(R.id.user_portrait).performClick();
        // Only a start made with startActivityForResult is recorded here; a plain startActivity
        // would leave this null and fail the next assertion.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertNotNull("the sign-in screen is opened", started);
        assertEquals(10000, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from the recorded intent gives the sign-in screen the same extras the home
        // screen sent.
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    @Test
    public void newUserSignsInAndReturns() throws Exception {
        LoginActivity login = openLoginFromHome();
        // nanoTime makes the name new to the shared stub server, so the server must create the
        // user on this sign-in.
        String name = "newcomer" + System.nanoTime();
        signIn(login, name);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(BaseApplication.isLogin());
        assertEquals(name, BaseApplication.getCurrentAccountName());
        Store.User user = StubServer.shared().store().userByName(name, null);
        assertNotNull("the server made the user on first sign-in", user);
        assertEquals(user.user_id, BaseApplication.getCurrentAccount());
        AccountData stored = AccountDbHelper.loadCurrentAccount();
        assertEquals(name, stored.mAccount);
        assertEquals(user.user_id, stored.mID);
        assertEquals(BaseApplication.getCurrentBduss(), stored.bduss);
        assertFalse(stored.mTbs.isEmpty());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        LoginActivity login = openLoginFromHome();
        // No name is typed, so the field is empty when the button is clicked.
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.login_name_empty), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal, so the user can try again.
        assertFalse(login.isFinishing());
        assertFalse(BaseApplication.isLogin());
    }
}
