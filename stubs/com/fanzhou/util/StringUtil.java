// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** String checks (same rules as StringUtils). */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils.isEqual(a, b);
    }
}
