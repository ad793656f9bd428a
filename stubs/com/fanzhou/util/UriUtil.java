// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.net.Uri;
import android.util.SparseIntArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Recognising URLs, e-mail addresses, phone numbers, @mentions and scanned codes in text. */
public class UriUtil {

    static final Pattern WEB_URL = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)*(:\\d+)?([/?#][\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]*)?",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");
    private static final Pattern AT = Pattern.compile("@[^@\\s]+\\s?");
    private static final Pattern SCHEME_CODE = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*://\\S+$");

    public static boolean isUrl(String text) {
        return text != null && WEB_URL.matcher(text.trim()).matches();
    }

    public static boolean isWebUrl(String text) {
        return isUrl(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** A mainland mobile number, with or without the +86 prefix. */
    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text.trim().replace(" ", "").replace("-", "")).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return isPhone(text);
    }

    /** Start (key) and end (value, exclusive) of each URL in the text. */
    public static SparseIntArray findLinkRanges(String text) {
        return ranges(WEB_URL, text);
    }

    public static SparseIntArray findHighlightRanges(String text) {
        return ranges(WEB_URL, text);
    }

    public static SparseIntArray getHighlightRanges(String text) {
        return ranges(WEB_URL, text);
    }

    /** Start (the '@') and end of each @mention, the end taking one following space. */
    public static SparseIntArray findAtRanges(String text) {
        return ranges(AT, text);
    }

    private static SparseIntArray ranges(Pattern p, String text) {
        SparseIntArray result = new SparseIntArray();
        if (text == null) {
            return result;
        }
        Matcher m = p.matcher(text);
        while (m.find()) {
            result.put(m.start(), m.end());
        }
        return result;
    }

    /** A scanned code of the form scheme://... (not a web URL) as a Uri; null otherwise. */
    public static Uri parseUri(String text) {
        if (text == null || isUrl(text) || !SCHEME_CODE.matcher(text.trim()).matches()) {
            return null;
        }
        return Uri.parse(text.trim());
    }

    public static Uri parseScanCode(String text) {
        return parseUri(text);
    }

    public static Uri parseQrCode(String text) {
        return parseUri(text);
    }

    public static Uri findSiteUrl(String text) {
        return parseUri(text);
    }
}
