// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

public class StringUtil {
    /** Null, empty or only blanks. */
    public static boolean isEmpty(String text) {
        return TextHelper.isEmpty(text);
    }
}
