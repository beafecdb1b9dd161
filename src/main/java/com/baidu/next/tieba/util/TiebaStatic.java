/*
 * Gates statistic events: init records whether this is the main process, and log forwards a
 * non-null event to StatisticStatic only while that flag is set.
 */
package com.baidu.next.tieba.util;

import android.content.Context;

import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.stats.StatisticStatic;

/**
 * 打点入口。只有主进程记录事件，其余进程的 log 调用不做任何事。
 */
public class TiebaStatic {
    /**
     * Stays false until init runs, so any event logged before init is dropped.
     */
    private static boolean enabled = false;

    public static void init(Context context, boolean isMainProcess) {
        enabled = isMainProcess;
    }

    public static void log(String key) {
        log(new StatEvent(key));
    }

    public static void log(StatEvent event) {
        if (enabled && event != null) {
            StatisticStatic.addStat(event);
        }
    }
}
