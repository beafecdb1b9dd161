/*
 * Shows toasts through the application context saved by init, reusing two static Toast objects:
 * one for normal-position messages and one centered. Because of this reuse, a new message replaces
 * the text of the toast already showing instead of queuing behind it. Every method does nothing
 * until init has received a non-null context.
 */
package cn.garrilix.lib;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static Context appContext;
    private static Toast shortToast;
    private static Toast centerToast;

    /**
     * A null argument keeps any context stored earlier.
     */
    public static void init(Context c) {
        if (c != null) {
            appContext = c.getApplicationContext();
        }
    }

    public static void showShort(String msg) {
        if (appContext != null) {
            showToast(appContext, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showShort(int id) {
        if (appContext != null) {
            showToast(appContext, appContext.getString(id), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(int resid) {
        if (appContext != null) {
            showToast(appContext, appContext.getString(resid), Toast.LENGTH_LONG);
        }
    }

    public static void showLong(String msg) {
        showToast(appContext, msg, Toast.LENGTH_LONG);
    }

    /**
     * The context argument is used only when the shared toast is first built. Later calls just
     * update duration and text before showing it again.
     */
    private static void showToast(Context context, String msg, int duration) {
        if (appContext != null) {
            if (shortToast == null) {
                shortToast = Toast.makeText(context, msg, duration);
            }
            shortToast.setDuration(duration);
            shortToast.setText(msg);
            shortToast.show();
        }
    }

    public static void showCenterToast(int resid) {
        if (appContext != null) {
            if (centerToast == null) {
                centerToast = Toast.makeText(appContext.getApplicationContext(), appContext.getString(resid), Toast.LENGTH_SHORT);
            }
            // Gravity and duration are reset on each call, so a centered toast always shows short.
            centerToast.setGravity(Gravity.CENTER, 0, 0);
            centerToast.setDuration(Toast.LENGTH_SHORT);
            centerToast.setText(appContext.getString(resid));
            centerToast.show();
        }
    }

    public static void showCenterToast(String msg) {
        if (appContext != null) {
            if (centerToast == null) {
                centerToast = Toast.makeText(appContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            }
            centerToast.setGravity(Gravity.CENTER, 0, 0);
            centerToast.setDuration(Toast.LENGTH_SHORT);
            centerToast.setText(msg);
            centerToast.show();
        }
    }
}
