// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

/** How the rows of a SwipeListView slide open their options. */
public enum SwipeMode {
    NONE, ENABLED, DELETE, ITEM_MENU
}
