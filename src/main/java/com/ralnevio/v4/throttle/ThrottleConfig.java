package com.ralnevio.v4.throttle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Settings of this package taken from the app: the logs of Logger stay on only in a debuggable
 * build.
 */
public class ThrottleConfig {

    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            Logger.disableLogs();
        }
    }
}
