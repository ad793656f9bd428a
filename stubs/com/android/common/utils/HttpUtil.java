// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.os.Bundle;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP GET and form POST that answer the response text (null when the request fails). Cookies
 * are kept for the session (SessionUtils.clear drops them) and shared with the WebView's, as the
 * other HTTP helpers do: a page's sign-in holds for these requests, and theirs for the pages.
 */
public class HttpUtil {
    private static final int TIMEOUT = 20000;

    static synchronized CookieManager cookies() {
        CookieHandler handler = CookieHandler.getDefault();
        if (handler instanceof CookieManager) {
            return (CookieManager) handler;
        }
        CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
        return manager;
    }

    static String encode(Bundle params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (query.length() > 0) {
                    query.append('&');
                }
                try {
                    query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query.toString();
    }

    public static String get(String url, Bundle params) {
        String query = encode(params);
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return request("GET", url, null);
    }

    public static String post(String url, Bundle params) {
        return request("POST", url, encode(params));
    }

    /**
     * Posts the form; the map holds the answer's text under "response" (null when the request
     * failed) and "status", "200" for an answer and "-1" for none.
     */
    public static Map<String, String> postForMap(String url, Bundle params) {
        String response = post(url, params);
        Map<String, String> map = new HashMap<String, String>();
        map.put("status", response == null ? "-1" : "200");
        map.put("response", response);
        return map;
    }

    /** The day's request token: the MD5 of today's date (yyyyMMdd), in hex. */
    public static String getEncode() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(day.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String request(String method, String url, String form) {
        cookies();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            String webCookie = android.webkit.CookieManager.getInstance().getCookie(url);
            if (webCookie != null && !webCookie.isEmpty()) {
                connection.setRequestProperty("Cookie", webCookie);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            for (Map.Entry<String, java.util.List<String>> header : connection.getHeaderFields().entrySet()) {
                for (int i = 0; "Set-Cookie".equalsIgnoreCase(header.getKey()) && i < header.getValue().size(); i++) {
                    android.webkit.CookieManager.getInstance().setCookie(url, header.getValue().get(i));
                }
            }
            if (code >= 400) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.error("request failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
