package com.baidu.adp.lib.util;

import android.util.Log;

/**
 * The framework's log, under one tag.
 */
public class BdLog {
    private static final String TAG = "BdLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Logs the exception with its whole stack trace.
     */
    public static void detailException(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
