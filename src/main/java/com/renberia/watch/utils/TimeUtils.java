package com.renberia.watch.utils;

import java.util.Calendar;

/**
 * Day comparisons in local time. Timestamps are milliseconds.
 */
public class TimeUtils {

    /**
     * Compares the calendar days of two times.
     *
     * @return -1 when both fall on the same day, 0 when time is on the day before now, 1 when it
     * is earlier still, and -2 when time is on a later day than now
     */
    public static int isYesterday(Long time, Long now) {
        int days = daysBetween(time, now);
        if (days == 0) {
            return -1;
        }
        if (days < 0) {
            return -2;
        }
        return days == 1 ? 0 : 1;
    }

    public static String getFormatTime(long timestamp) {
        return DateUtils.getFormatTime(timestamp);
    }

    /**
     * Whole calendar days from the day of from to the day of to (negative when to is earlier).
     */
    static int daysBetween(long from, long to) {
        // Rounded, so a day made 23 or 25 hours long by a clock change still counts as one.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24 * 60 * 60 * 1000d));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
