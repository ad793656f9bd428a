/*
 * Holds the chosen sort index in one static field, shared by the settings code of this package.
 */
package com.elnoren.mobile.settings;

/**
 * The order in which the subscriptions are sorted, as chosen on the settings screen (an index of
 * SettingsActivity.radioIds; saved with RssPrefs.saveSortIndex).
 */
class RssSortSettings {

    static int sortIndex;

    private RssSortSettings() {
    }
}
