// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Pattern;

/** String checks and keyword highlighting. */
public class StringUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSameString(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }

    public static int toInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        if (isBlank(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /** Colours every case-insensitive occurrence of keyword in the text. */
    public static SpannableString highlight(SpannableString text, String keyword, int color) {
        colorKeyword(text, keyword, color);
        return text;
    }

    public static SpannableStringBuilder highlight(SpannableStringBuilder text, String keyword, int color) {
        colorKeyword(text, keyword, color);
        return text;
    }

    public static SpannableString highlightKeyword(SpannableString text, String keyword, int color) {
        return highlight(text, keyword, color);
    }

    public static SpannableStringBuilder highlightKeyword(SpannableStringBuilder text, String keyword, int color) {
        return highlight(text, keyword, color);
    }

    private static void colorKeyword(Spannable text, String keyword, int color) {
        if (text == null || isEmpty(keyword)) {
            return;
        }
        String lower = text.toString().toLowerCase();
        String key = keyword.toLowerCase();
        int from = 0;
        int i;
        while ((i = lower.indexOf(key, from)) >= 0) {
            text.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = i + key.length();
        }
    }
}
