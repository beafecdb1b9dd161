package com.baidu.next.tieba.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display text for counts, durations and times. Times are server timestamps in seconds.
 */
public class NumberFormatter {

    private static final long TEN_THOUSAND = 10000L;

    /**
     * Counts below 10000 as they are; larger ones in 万 with one decimal, e.g. 12345 gives "1.2万".
     * Negative counts read as 0.
     */
    public static String format(long number) {
        if (number < 0) {
            number = 0;
        }
        if (number < TEN_THOUSAND) {
            return String.valueOf(number);
        }
        long tenths = number / (TEN_THOUSAND / 10);
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static String formatCount(long count) {
        return format(count);
    }

    public static String formatNumber(long number) {
        return format(number);
    }

    /**
     * A badge shows at most "99+".
     */
    public static String formatBadgeCount(long count) {
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(Math.max(count, 0));
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * How long ago: 刚刚, N分钟前, N小时前, 昨天, then the date ("MM-dd", or "yyyy-MM-dd" for an
     * earlier year).
     */
    public static String formatTime(long seconds) {
        long now = System.currentTimeMillis();
        long millis = seconds * 1000L;
        long diff = (now - millis) / 1000L;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return (diff / 60) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (millis >= today.getTimeInMillis()) {
            return (diff / 3600) + "小时前";
        }
        if (millis >= today.getTimeInMillis() - 24L * 3600 * 1000) {
            return "昨天";
        }
        return formatDay(millis, now);
    }

    /**
     * The date and time: "MM-dd HH:mm", or "yyyy-MM-dd HH:mm" for an earlier year.
     */
    public static String formatDate(long seconds) {
        long millis = seconds * 1000L;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String pattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static String formatDay(long millis, long now) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
