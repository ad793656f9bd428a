/*
 * Two long values in the rss_time_prefs file: an update time and a refresh time. Every public save
 * or set method with a time argument writes that same time to both keys in one apply, so it makes
 * no difference which one a screen calls. setRefreshTime is the only writer that touches the
 * refresh time alone. Both reads return 0 when nothing has been stored.
 */
package com.elnoren.mobile.rss.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the user's subscriptions (resources, folders, subscribed groups) last changed. Every screen
 * that changes them records the time under one of the names below; the shelf and home screens
 * compare it with the time they last loaded ({@link #getUpdateTime}) to know when to load again,
 * and the unit home refreshes its web page while {@link #getRefreshTime} is set.
 */
public class RssPrefs {
    private static final String PREFS = "rss_time_prefs";
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final String KEY_REFRESH_TIME = "refresh_time";

    /**
     * getSharedPreferences returns the same cached instance for a file name within a process, so
     * calling it on each access does not reload the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The time of the last change; the web page has to be refreshed too. */
    private static void setChanged(Context context, long time) {
        // Both keys go through one editor and one apply, so they change together. apply writes to
        // disk later, but readers in this process see the new values at once.
        prefs(context).edit().putLong(KEY_UPDATE_TIME, time).putLong(KEY_REFRESH_TIME, time).apply();
    }

    public static long getUpdateTime(Context context) {
        // Returns 0 when no change has been recorded yet.
        return prefs(context).getLong(KEY_UPDATE_TIME, 0);
    }

    /**
     * Same value as getUpdateTime, read from the same key.
     */
    public static long getLastRssTime(Context context) {
        return getUpdateTime(context);
    }

    /** Set while the web page of the unit home has a change to show; 0 once it has been refreshed. */
    public static long getRefreshTime(Context context) {
        // Example: after saveTime(ctx, 1000) both getters return 1000. setRefreshTime(ctx, 0) then
        // makes this return 0, while the update time stays 1000.
        return prefs(context).getLong(KEY_REFRESH_TIME, 0);
    }

    /**
     * Only the refresh time is written here; the update time keeps its value.
     */
    public static void setRefreshTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_REFRESH_TIME, time).apply();
    }

    /**
     * This method and every one below it delegate to setChanged with the given time, whatever
     * their names.
     */
    public static void saveAddTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveChangeTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveLastModified(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveLastRefreshTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveLastUpdate(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveLastUpdateTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveRemoveTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveSubscribeTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void saveUpdateTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setFolderChangedTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setLastDeleteTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setLastRefreshTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setLastRssTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setLastSyncTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setLastReadTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setLastUpdateTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setLocalUpdateTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setModifyTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setResourceChangedTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setRssCheckTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setRssTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setRssUpdateTime(Context context, long time) {
        setChanged(context, time);
    }

    public static void setUpdateTime(Context context, long time) {
        setChanged(context, time);
    }
}
