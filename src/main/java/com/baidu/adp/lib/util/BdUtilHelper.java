/*
 * Static helpers that read dimensions and display metrics from a Context's resources, convert
 * between dp and pixels, and hide the soft keyboard. They also show short toasts, delegate the
 * network check to BdNetTypeUtil, and filter repeated clicks against one process-wide timestamp.
 */
package com.baidu.adp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Screen, keyboard, toast and network helpers of the framework.
 */
public class BdUtilHelper {
    /** two clicks closer than this count as one */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller of isFastClick, so a click on one view within the interval also
     * suppresses a click on another.
     */
    private static long sLastClickTime = 0;

    public static int getDimens(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncation rounds positive results to nearest: 3 dip at density 1.5 is
        // 4.5, plus 0.5 gives 5. For negatives it truncates toward zero instead: -3 dip gives -4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // Uses the same rounding in reverse: 5 px at density 1.5 is about 3.33, and adding 0.5
        // then truncating gives 3.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getEquipmentWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getEquipmentHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static DisplayMetrics getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Unlike the methods above, which use resource metrics, this reads the metrics of the
        // activity's default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static void hideSoftKeyPad(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Uses the view's window token, so for a view not attached to a window nothing is
            // hidden.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return true when this click follows the last one too closely to count
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. A suppressed click does not move the
        // timestamp, so clicks at 0, 300 and 600 ms return false, true, false.
        if (now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isNetOk() {
        return BdNetTypeUtil.isNetWorkAvailable();
    }

    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
