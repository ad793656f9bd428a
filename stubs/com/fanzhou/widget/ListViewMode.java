// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

/** Whether a list only shows its rows or lets the user choose them. */
public enum ListViewMode {
    MODE_NORMAL, MODE_CHOICE
}
