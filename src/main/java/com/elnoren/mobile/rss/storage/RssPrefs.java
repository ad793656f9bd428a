/*
 * A separate preferences file, rss_prefs, holding a sort index and two one-way flags. The flags
 * start false and their setters only ever write true, so nothing here turns them off again. The
 * sort index defaults to 0.
 */
package com.elnoren.mobile.rss.storage;

import android.content.Context;

/**
 * Stored choices of the subscription screens: the order in which subscriptions are sorted; and
 * which one-time steps of clearing the cache are done.
 */
public class RssPrefs {
    private static final String PREFS = "rss_prefs";
    private static final String KEY_SORT_INDEX = "sort_index";
    private static final String KEY_COLLECTIONS_CLEARED = "collections_cleared";
    private static final String KEY_COVERS_BACKED_UP = "covers_backed_up";

    public static void saveSortIndex(Context context, int index) {
        // No range check is done: any int is stored and read back unchanged.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SORT_INDEX, index).apply();
    }

    public static int getSortIndex(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SORT_INDEX, 0);
    }

    /** Whether clearing the cache has already cleared the collected sites once. */
    public static boolean isCollectionsCleared(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_COLLECTIONS_CLEARED, false);
    }

    /**
     * apply writes asynchronously, but a read right after it in this process already returns true.
     */
    public static void setCollectionsCleared(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_COLLECTIONS_CLEARED, true).apply();
    }

    /** Whether clearing the cache has already backed the shelf's book covers up once. */
    public static boolean isCoversBackedUp(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_COVERS_BACKED_UP, false);
    }

    public static void setCoversBackedUp(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_COVERS_BACKED_UP, true).apply();
    }
}
