// Stand-in for the common SDK's logger com.baidu.android.common.logging.Log, written over android.util.Log.
package com.baidu.android.common.logging;

/**
 * Logs through the platform log.
 */
public final class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
