/*
 * Keeps a static page-view counter behind synchronized methods. addPv adds one. onEnterBackground
 * turns a nonzero count into a single queued event and resets it to zero.
 */
package com.baidu.next.tieba.stats;

/**
 * 页面访问（pv）计数。切到后台时把这段前台期间的计数记成一条事件并清零。
 */
public class PvStatManager {
    private static int pvCount = 0;

    public static synchronized void addPv() {
        pvCount++;
    }

    /**
     * @param extra 附加在事件上的说明，可以为 null
     */
    public static synchronized void onEnterBackground(String extra) {
        // A zero count queues nothing; e.g. two addPv calls followed by backgrounding queue one
        // event with num=2.
        if (pvCount > 0) {
            StatEvent event = new StatEvent("pv").addParam("num", pvCount);
            if (extra != null) {
                event.addParam("extra", extra);
            }
            StatisticStatic.addStat(event);
            pvCount = 0;
        }
    }
}
