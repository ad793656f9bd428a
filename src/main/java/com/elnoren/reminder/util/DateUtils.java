/*
 * Maps a time in ms to a Chinese weekday name, using the default time zone.
 */
package com.elnoren.reminder.util;

import java.util.Calendar;

/**
 * Day names for the reminder lists' date headers.
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The day of the week of a time in ms, such as "星期三". */
    public static String getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus 1 indexes the array;
        // Wednesday is 4, index 3, "星期三".
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
