/*
 * Helpers for drawing activity content under a transparent status bar and for opening the login or
 * register screen. canUseStyleImmersiveSticky is the shared gate:
 * useNavigationBarStyleImmersiveSticky and initStatusBar both consult it. As a result, a
 * status-bar spacer view is sized to getStatusBarHeight exactly when content may extend under the
 * bar. The two login helpers fill a LoginActivityConfig and send it as a CustomMessage with
 * command 2002001 through MessageManager, instead of starting an activity directly.
 */
package com.baidu.next.tieba.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.LoginActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.framework.IntentAction;

/**
 * 沉浸式状态栏与跳转登录页
 */
public class UtilHelper {

    /**
     * Android 4.4 起可以让内容延伸到状态栏下；用户关掉开关或机型有问题（魅族 Flyme 5.1）时不用。
     */
    public static boolean canUseStyleImmersiveSticky() {
        // All three conditions must hold: API 19 or above, and both BaseApplication switches must
        // return true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && BaseApplication.getInst().isImmersiveStickyCanUse()
                && BaseApplication.getInst().isMeiZuCanUseImmersive();
    }

    public static boolean useNavigationBarStyleImmersiveSticky(Context context) {
        // Passing lightStatusBar as false leaves the status-bar icons in their default style.
        return useNavigationBarStyleImmersiveSticky(context, false);
    }

    /**
     * 把 Activity 的内容延伸到透明状态栏下。lightStatusBar 为 true 时（6.0 起）状态栏用深色图标。
     *
     * @return 是否已经设置成沉浸式
     */
    public static boolean useNavigationBarStyleImmersiveSticky(Context context, boolean lightStatusBar) {
        // A non-Activity context, such as the application context, has no window to change, so the
        // method returns false.
        if (!(context instanceof Activity) || !canUseStyleImmersiveSticky()) {
            return false;
        }
        Window window = ((Activity) context).getWindow();
        // From 5.0 on, the window draws the bar itself in a transparent colour, and the layout
        // flags let content start at the top of the screen. The light-icon flag is only added from
        // 6.0 (API 23).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both steps come before the colour is
            // set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setSystemUiVisibility replaces any flags already set on the decor view rather than
            // adding to them.
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Android 4.4 has no setStatusBarColor, so the translucent flag alone lets content run
            // under the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return true;
    }

    public static int getStatusBarHeight() {
        Resources resources = BaseApplication.getInst().getResources();
        // Looks up the framework's status_bar_height dimen by name; when the identifier is not
        // found (id 0), the height is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 沉浸式时让占位 view 的高度等于状态栏高度，否则隐藏它
     */
    public static void initStatusBar(View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        if (canUseStyleImmersiveSticky()) {
            // Precondition: the view must already have LayoutParams, for example because it was
            // inflated inside a parent.
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = getStatusBarHeight();
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
    }

    public static boolean isFlymeOs51() {
        String display = Build.DISPLAY;
        // Both substrings may appear anywhere in Build.DISPLAY, so a string like "Flyme 5.1.3"
        // matches.
        return display != null && display.contains("Flyme") && display.contains("5.1");
    }

    /**
     * 打开登录页。requestCode 大于 0 且 context 是 Activity 时等待登录结果。
     */
    public static void skipToLoginActivity(Context context, int loginType, int locate, boolean close, int requestCode) {
        LoginActivityConfig config = new LoginActivityConfig(context);
        config.getIntent().putExtra(LoginActivityConfig.LOGIN_TYPE, loginType);
        config.getIntent().putExtra(LoginActivityConfig.LOCATE, locate);
        config.getIntent().putExtra(LoginActivityConfig.CLOSE, close);
        // Only an Activity can receive a result, so with any other context a positive requestCode
        // is ignored and the screen opens normally.
        if (requestCode > 0 && context instanceof Activity) {
            config.setRequestCode(requestCode);
            config.setIntentAction(IntentAction.ActivityForResult);
        }
        // Opening the screen is left to whichever handler MessageManager has for command 2002001.
        MessageManager.getInstance().sendMessage(new CustomMessage<LoginActivityConfig>(2002001, config));
    }

    /**
     * 打开登录页的注册流程
     */
    public static void skipToRegisterActivity(Context context, int loginType, boolean close, int requestCode) {
        LoginActivityConfig config = new LoginActivityConfig(context);
        // This matches skipToLoginActivity, except that IS_REGISTER is set and no LOCATE extra is
        // added.
        config.getIntent().putExtra(LoginActivityConfig.IS_REGISTER, true);
        config.getIntent().putExtra(LoginActivityConfig.LOGIN_TYPE, loginType);
        config.getIntent().putExtra(LoginActivityConfig.CLOSE, close);
        if (requestCode > 0 && context instanceof Activity) {
            config.setRequestCode(requestCode);
            config.setIntentAction(IntentAction.ActivityForResult);
        }
        MessageManager.getInstance().sendMessage(new CustomMessage<LoginActivityConfig>(2002001, config));
    }
}
