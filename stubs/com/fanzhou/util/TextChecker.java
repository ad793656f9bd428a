// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** Blank check (same rule as StringUtils.isBlank). */
public class TextChecker {

    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }
}
