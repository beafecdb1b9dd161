package com.ralnevio.v4.throttle;

import android.util.Log;

/**
 * Tagged logging over android.util.Log that can be switched off for the whole process
 * (disableLogs, used when the build turns all logs off).
 */
public class Logger {

    private static volatile boolean enabled = true;

    public static void disableLogs() {
        enabled = false;
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * A plain message, at the debug level.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}
