/*
 * Shows a message as a toast; both two-argument methods call the three-argument form with the
 * short duration, and that form does nothing for a null context.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出简短提示
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        // The application context is passed, so the toast refers to the app's context rather than
        // the caller's.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
