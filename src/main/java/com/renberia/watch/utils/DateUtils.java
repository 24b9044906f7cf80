package com.renberia.watch.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts for lists and players. Timestamps are milliseconds.
 */
public class DateUtils {

    /**
     * @param pattern a SimpleDateFormat pattern, e.g. "yyyy-MM-dd"
     */
    public static String timestampString(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * Time of a list entry: "刚刚" within a minute, "N分钟前" within an hour, "今天 HH:mm",
     * "昨天 HH:mm", "MM-dd" this year, else "yyyy-MM-dd".
     */
    public static String getFormatTime(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        int days = TimeUtils.daysBetween(timestamp, System.currentTimeMillis());
        if (days == 0) {
            return "今天 " + timestampString(timestamp, "HH:mm");
        }
        if (days == 1) {
            return "昨天 " + timestampString(timestamp, "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return timestampString(timestamp, "MM-dd");
        }
        return timestampString(timestamp, "yyyy-MM-dd");
    }

    /**
     * Play time: "mm:ss", or "H:mm:ss" from one hour on. Negative values count as 0.
     */
    public static String longToStringTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
