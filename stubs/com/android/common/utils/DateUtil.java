// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats times given in milliseconds (as numbers or numeric text). */
public class DateUtil {

    private static String pattern(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Numeric text is read as milliseconds; other text is shown as it is (null when null). */
    private static Long millis(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String formatDate(long time) {
        return pattern("yyyy-MM-dd", time);
    }

    public static String formatDate(String time) {
        Long ms = millis(time);
        return ms == null ? time : formatDate(ms);
    }

    public static String formatTime(long time) {
        return pattern("yyyy-MM-dd HH:mm", time);
    }

    public static String formatTime(String time) {
        Long ms = millis(time);
        return ms == null ? time : formatTime(ms);
    }

    public static String format(long time) {
        return formatTime(time);
    }

    public static String format(String time) {
        return formatTime(time);
    }

    public static String formatDateTime(long time) {
        return pattern("yyyy-MM-dd HH:mm:ss", time);
    }

    /** How long ago: just now, minutes or hours ago today, else the date and time. */
    public static String formatCreateTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 0) {
            return formatTime(time);
        }
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        if (pattern("yyyy", time).equals(pattern("yyyy", System.currentTimeMillis()))) {
            return pattern("MM-dd HH:mm", time);
        }
        return formatTime(time);
    }

    public static String formatCreateTime(String time) {
        Long ms = millis(time);
        return ms == null ? time : formatCreateTime(ms);
    }

    public static String formatLastReplyTime(long time) {
        return formatCreateTime(time);
    }

    public static String formatLastReplyTime(String time) {
        return formatCreateTime(time);
    }
}
