/*
 * Reads and writes single values in the private preferences file named by PrefUtil.PREFS_NAME,
 * opening it through the application context on every call. Writes use apply(), so they return
 * before the value reaches disk, though reads right after already see it.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.util.PrefUtil;

/**
 * Typed static access to the app's settings store (the one {@link PrefUtil} uses), for the small
 * stores that extend it.
 */
public class PreferenceStore {

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives the same file whatever context the caller
        // passes.
        return context.getApplicationContext().getSharedPreferences(PrefUtil.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The text stored under the key, or "" when there is none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
