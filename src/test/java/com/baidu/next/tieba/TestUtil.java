package com.baidu.next.tieba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.passaccount.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import server.Store;

/**
 * The helpers every test shares: waiting on the main looper, finding a text on the screen, signing in.
 */
public class TestUtil {

    /**
     * Runs the main looper, its clock standing still, until done holds; fails when it does not
     * hold within 20 s.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(Duration.ZERO, done);
    }

    /**
     * The same, the main looper's clock moving on by step every 20 ms (the video tests need it to
     * go along with the real one).
     */
    public static void waitFor(Duration step, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * The first shown TextView at or under view whose text is text, or null.
     */
    public static View findByText(View view, String text) {
        return find(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * The first view at or under root that is a type, or null.
     */
    public static <T> T findByType(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Makes user the app's account with the session bduss, as a finished sign-in leaves it.
     */
    public static void signIn(Store.User user, String bduss) {
        AccountData account = new AccountData();
        account.mID = user.user_id;
        account.mAccount = user.user_name;
        account.mNickName = user.nickname;
        account.portrait = user.avatar;
        account.bduss = bduss;
        BaseApplication.setCurrentAccountInUI(account, RuntimeEnvironment.getApplication());
    }

    /**
     * Signs name in on the sign-in screen and waits until the screen closes.
     */
    public static void signIn(LoginActivity login, String name) throws Exception {
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
    }
}
