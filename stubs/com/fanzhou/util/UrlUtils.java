// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL-encoding of a whole URL as one parameter value. */
public class UrlUtils {

    public static String encodeUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
