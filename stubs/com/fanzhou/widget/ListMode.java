// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

/** What a person list is for: showing, picking, or the people followed. */
public enum ListMode {
    NORMAL, PICK, FOLLOW
}
