// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** Hears clicks on links made by LinkUtil.linkify. */
public class LinkUtils {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }
}
