// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the user's actions on this device (kept in preferences). */
public class StatisticsUtil {

    static final String PREFS = "fanzhou_statistics";

    static void count(Context context, String event) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(event, sp.getInt(event, 0) + 1).apply();
    }

    public static void onScanResult(Context context) {
        count(context, "scan");
    }

    public static void onInputIsbn(Context context) {
        count(context, "isbn_input");
    }
}
