/*
 * Shared time constants: a minute-precision date pattern, and one day and one minute in
 * milliseconds.
 */
package com.elnoren.reminder.d;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Constants {

    public static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static Long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    public static Long ONE_MINUTE_MILLIS = 1 * 60 * 1000L;
}
