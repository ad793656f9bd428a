package com.elnoren.mobile.rss.storage;

import android.content.Context;

/**
 * Stored choices of the subscription screens: the order in which subscriptions are sorted.
 */
public class RssPrefs {
    private static final String PREFS = "rss_prefs";
    private static final String KEY_SORT_INDEX = "sort_index";

    public static void saveSortIndex(Context context, int index) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SORT_INDEX, index).apply();
    }

    public static int getSortIndex(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SORT_INDEX, 0);
    }
}
