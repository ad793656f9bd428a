// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** String checks (same rules as StringUtils). */
public class TextUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }
}
