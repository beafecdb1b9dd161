/*
 * Writes debug log lines under the tieba_perf tag and keeps no state of its own. The two timing
 * methods are reached through an eagerly created singleton, while the group-sync log method is
 * static and needs no instance.
 */
package com.baidu.next.tieba.performanceLog;

import android.util.Log;

/**
 * 启动各步骤耗时与长连接同步的性能日志
 */
public class PerformanceLogger {
    private static final String TAG = "tieba_perf";
    private static PerformanceLogger instance = new PerformanceLogger();

    public static PerformanceLogger getInstance() {
        return instance;
    }

    public void recordAccountInit(long costMs) {
        Log.d(TAG, "account init " + costMs + "ms");
    }

    public void recordSapiInit(long costMs) {
        Log.d(TAG, "sapi init " + costMs + "ms");
    }

    /**
     * 记录一次群消息同步的来源：主动同步、推送触发或发送后触发
     */
    public static void log(boolean isSync, boolean isPush, boolean isSend) {
        Log.d(TAG, "group sync: sync=" + isSync + " push=" + isPush + " send=" + isSend);
    }
}
