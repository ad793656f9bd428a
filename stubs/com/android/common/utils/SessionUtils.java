// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

/** The HTTP session of HttpUtil and the web views. */
public class SessionUtils {
    /** Ends the session: drops every cookie that HttpUtil and the web views keep. */
    public static void clear() {
        HttpUtil.cookies().getCookieStore().removeAll();
        try {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        } catch (RuntimeException e) {
            LogUtils.error("no web view cookies to clear", e);
        }
    }
}
