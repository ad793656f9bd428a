// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** Whether a string is an http(s) URL. */
public class UrlUtil {

    public static boolean isValid(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) && url.length() > 8;
    }
}
