// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.os.Bundle;

/** GET requests that answer the response text (null when the request fails). */
public class HttpUtils {
    public static String get(String url, Bundle params) {
        return HttpUtil.get(url, params);
    }

    public static String request(String url, Bundle params) {
        return HttpUtil.get(url, params);
    }
}
