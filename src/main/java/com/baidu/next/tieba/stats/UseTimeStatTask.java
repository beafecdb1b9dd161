/*
 * Records one usage-duration statistic. start() builds a StatEvent named by key, sets its duration
 * parameter to seconds, and hands it to StatisticStatic.addStat.
 */
package com.baidu.next.tieba.stats;

/**
 * 一段使用时长的统计，seconds 为秒数
 */
public class UseTimeStatTask {
    private final String key;
    private final String seconds;

    public UseTimeStatTask(String key, String seconds) {
        this.key = key;
        this.seconds = seconds;
    }

    public void start() {
        StatisticStatic.addStat(new StatEvent(key).addParam("duration", seconds));
    }
}
