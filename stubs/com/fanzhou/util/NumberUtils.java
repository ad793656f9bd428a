// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

/** Number parsing. */
public class NumberUtils {

    /** The value as an int; -1 when it is missing or not a whole number. */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
