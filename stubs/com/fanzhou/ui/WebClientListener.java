// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.ui;

/** Hears the web page being pulled down (to refresh it). */
public interface WebClientListener {

    void onPullDown();
}
