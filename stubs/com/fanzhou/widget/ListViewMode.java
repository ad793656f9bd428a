// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class ListViewMode {
}
