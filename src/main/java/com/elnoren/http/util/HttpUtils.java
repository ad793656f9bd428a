/*
 * Both methods return whatever HttpRequestUtils.get gives for the URL; getString is only another
 * name for get.
 */
package com.elnoren.http.util;

import com.fanzhou.util.HttpRequestUtils;

/**
 * GET requests that give the answer's text (null when the request fails).
 */
public class HttpUtils {

    public static String get(String url) {
        return HttpRequestUtils.get(url);
    }

    public static String getString(String url) {
        return get(url);
    }
}
