/*
 * start counts one page view and queues an enter_fore event stamped with the current time in
 * milliseconds.
 */
package com.baidu.next.tieba.stats;

/**
 * 切到前台时的一次 pv 统计（BaseApplication 限制为每小时最多一次）
 */
public class PvStatTask {

    public void start() {
        PvStatManager.addPv();
        StatisticStatic.addStat(new StatEvent("enter_fore").addParam("time", String.valueOf(System.currentTimeMillis())));
    }
}
