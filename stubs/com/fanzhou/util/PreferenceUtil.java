// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Marks in the preferences that the user changed a setting. */
public class PreferenceUtil {

    public static void markSettingsChanged(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("settings_changed", true).apply();
    }
}
