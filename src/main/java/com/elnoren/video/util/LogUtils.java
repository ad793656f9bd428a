/*
 * Wraps android.util.Log with debug, info and error calls that use either the fixed tag or one the
 * caller passes.
 */
package com.elnoren.video.util;

import android.util.Log;

/**
 * Debug logging to logcat under one tag, or the caller's.
 */
public class LogUtils {
    private static final String TAG = "elnoren";

    public static void log(String message) {
        // String.valueOf turns a null message into the text null instead of failing.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** Logs the message formatted with the arguments, when there are any. */
    public static void debug(String format, Object... args) {
        // With no arguments the format is logged as it is, so a lone percent sign never reaches
        // String.format. debug with format %d books and argument 3 logs 3 books.
        Log.d(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
