/*
 * Holds StatEvents in a static list guarded by a lock on that list. addStat queues an event, and
 * sendStat builds one and queues it. flushStat drains the list and logs each event's text at info
 * level under tieba_stat.
 */
package com.baidu.next.tieba.stats;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计事件的暂存队列。事件先排队，切到后台时 flushStat 一次写进日志并清空。
 */
public class StatisticStatic {
    private static final String TAG = "tieba_stat";
    private static final List<StatEvent> pending = new ArrayList<StatEvent>();

    public static void addStat(StatEvent event) {
        synchronized (pending) {
            pending.add(event);
        }
    }

    /**
     * 记录一条带计数的事件，params 为 name, value 交替排列
     */
    public static void sendStat(Context context, String key, String value, int count, Object... params) {
        // count is always added first, so e.g. key k, value v, count 3 and params a, 1 print
        // k&count=3&value=v&a=1.
        StatEvent event = new StatEvent(key).addParam("count", count);
        if (value != null) {
            event.addParam("value", value);
        }
        // Params are taken in pairs, so a trailing name without a value is dropped, e.g. a, 1, b
        // adds only a=1.
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            event.addParam(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        addStat(event);
    }

    public static void flushStat() {
        List<StatEvent> events;
        synchronized (pending) {
            // The list is copied and cleared under the lock and logged outside it. addStat
            // therefore never waits on logging, and events queued meanwhile are left for the next
            // flush.
            events = new ArrayList<StatEvent>(pending);
            pending.clear();
        }
        for (StatEvent event : events) {
            Log.i(TAG, event.toString());
        }
    }
}
