/*
 * Formats and parses times with SimpleDateFormat in the default locale, and tells whether a moment
 * falls today. Each call builds its own formatter, so no formatter is shared between threads.
 */
package com.dravavio.tool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static String date2String(Date date, String pattern) {
        // Pattern letters follow SimpleDateFormat, and an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String millis2String(long millis, String pattern) {
        return date2String(new Date(millis), pattern);
    }

    /**
     * Milliseconds since the epoch, or -1 when time does not match the pattern.
     */
    public static long string2Millis(String time, String pattern) {
        try {
            // Parsing uses the default time zone; text that doesn't fit the pattern throws
            // ParseException, which is caught below.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * True when millis falls on the current calendar day in the device's time zone.
     */
    public static boolean isToday(long millis) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long dayStart = start.getTimeInMillis();
        // Adding a calendar day instead of 24 hours keeps the end at the next midnight across a
        // daylight-saving shift. The range is half-open, so that midnight itself is not today.
        start.add(Calendar.DAY_OF_MONTH, 1);
        return millis >= dayStart && millis < start.getTimeInMillis();
    }
}
