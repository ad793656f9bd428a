package com.elnoren.mobile.util;

import java.util.regex.Pattern;

/**
 * E-mail address checks.
 */
public class EmailUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
