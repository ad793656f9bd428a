// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP helpers over HttpURLConnection, which honours the JVM's http.proxyHost/http.proxyPort.
 * Cookies are shared with android.webkit.CookieManager, as the app's own requests do. A request
 * that fails returns null (or -1 for {@link #download}); the boolean flags that the callers pass
 * (sign, encode) leave the request as it is.
 */
public class HttpRequestUtils {

    private static final String TAG = "HttpRequestUtils";
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) fanzhou-lib/1.0";
    private static final int TIMEOUT = 30000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Turns a response into an object; status is 1 for an HTTP 2xx answer, else 0. */
    public interface ResponseParser {
        Object parse(int status, HttpEntity entity);
    }

    /** A finished exchange: HTTP code, body and content type. */
    static final class Response {
        int code;
        byte[] body;
        String contentType;

        boolean ok() {
            return code >= 200 && code < 300;
        }

        String text() {
            return body == null ? null : new String(body, UTF8);
        }
    }

    static Response execute(String url, byte[] body, String contentType, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("User-Agent", USER_AGENT);
            String cookie = getCookie(url);
            if (cookie != null && cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            Response r = new Response();
            r.code = conn.getResponseCode();
            r.contentType = conn.getContentType();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                    saveCookies(url, h.getValue());
                }
            }
            InputStream in = r.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            r.body = in == null ? new byte[0] : readAll(in);
            return r;
        } finally {
            conn.disconnect();
        }
    }

    private static String getCookie(String url) {
        try {
            return android.webkit.CookieManager.getInstance().getCookie(url);
        } catch (Throwable e) {
            return null;
        }
    }

    private static void saveCookies(String url, List<String> cookies) {
        if (cookies == null) {
            return;
        }
        try {
            android.webkit.CookieManager cm = android.webkit.CookieManager.getInstance();
            for (String c : cookies) {
                cm.setCookie(url, c);
            }
        } catch (Throwable e) {
            Log.w(TAG, "cookie not kept", e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    private static byte[] entityBytes(HttpEntity entity) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        entity.writeTo(bos);
        return bos.toByteArray();
    }

    private static String contentType(HttpEntity entity) {
        return entity.getContentType() == null ? null : entity.getContentType().getValue();
    }

    /** GET; the body as text, or null when the request fails. */
    static String doGet(String url) {
        try {
            Response r = execute(url, null, null, TIMEOUT);
            return r.ok() ? r.text() : null;
        } catch (Exception e) {
            Log.w(TAG, "GET " + url + " failed", e);
            return null;
        }
    }

    static String doPost(String url, HttpEntity entity) {
        try {
            Response r = execute(url, entity == null ? new byte[0] : entityBytes(entity),
                    entity == null ? null : contentType(entity), TIMEOUT);
            return r.ok() ? r.text() : null;
        } catch (Exception e) {
            Log.w(TAG, "POST " + url + " failed", e);
            return null;
        }
    }

    static String doPostForm(String url, List<? extends NameValuePair> params) {
        try {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            if (params != null) {
                list.addAll(params);
            }
            return doPost(url, new UrlEncodedFormEntity(list, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String get(String url) {
        return doGet(url);
    }

    public static String get(String url, boolean sign) {
        return doGet(url);
    }

    public static String getString(String url) {
        return doGet(url);
    }

    public static String getText(String url) {
        return doGet(url);
    }

    public static String getResponse(String url) {
        return doGet(url);
    }

    public static String getResponseString(String url) {
        return doGet(url);
    }

    public static String getResponseString(String url, boolean sign) {
        return doGet(url);
    }

    public static String getContent(String url) {
        return doGet(url);
    }

    public static String getContent(String url, boolean sign) {
        return doGet(url);
    }

    public static String httpGet(String url) {
        return doGet(url);
    }

    public static String fetch(String url) {
        return doGet(url);
    }

    public static String requestString(String url) {
        return doGet(url);
    }

    public static String requestString(String url, boolean sign) {
        return doGet(url);
    }

    public static String request(String url) {
        return doGet(url);
    }

    public static String request(String url, boolean sign) {
        return doGet(url);
    }

    /** POSTs the pairs as a form. */
    @SuppressWarnings("unchecked")
    public static String request(String url, List params) {
        return doPostForm(url, (List<NameValuePair>) params);
    }

    @SuppressWarnings("unchecked")
    public static String post(String url, List params) {
        return doPostForm(url, (List<NameValuePair>) params);
    }

    public static String post(String url, List<NameValuePair> params, boolean encodeUrl, boolean encodeParams) {
        return doPostForm(url, params);
    }

    public static String postForm(String url, List<NameValuePair> params, boolean sign, boolean compressed) {
        return doPostForm(url, params);
    }

    public static String post(String url, HttpEntity entity) {
        return doPost(url, entity);
    }

    public static String postMultipart(String url, HttpEntity entity) {
        return doPost(url, entity);
    }

    public static String postMultipart(String url, HttpEntity entity, boolean sign) {
        return doPost(url, entity);
    }

    public static String postEntity(String url, HttpEntity entity) {
        return doPost(url, entity);
    }

    /** GET with the status ("status") and the body ("response"); null when the request fails. */
    public static Map<String, String> getResponseMap(String url, boolean sign) {
        try {
            Response r = execute(url, null, null, TIMEOUT);
            Map<String, String> map = new HashMap<String, String>();
            map.put("status", String.valueOf(r.code));
            map.put("response", r.ok() ? r.text() : null);
            return map;
        } catch (Exception e) {
            Log.w(TAG, "GET " + url + " failed", e);
            return null;
        }
    }

    public static byte[] getBytes(String url, boolean sign) {
        try {
            Response r = execute(url, null, null, TIMEOUT);
            return r.ok() ? r.body : null;
        } catch (Exception e) {
            Log.w(TAG, "GET " + url + " failed", e);
            return null;
        }
    }

    public static byte[] downloadBytes(String url, boolean sign) {
        return getBytes(url, sign);
    }

    /** Saves the body into the file; the number of bytes written, or -1 on failure. */
    public static long download(String url, File file) {
        byte[] data = getBytes(url, false);
        if (data == null) {
            return -1;
        }
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return data.length;
        } catch (IOException e) {
            Log.w(TAG, "saving " + file + " failed", e);
            return -1;
        }
    }

    /** GET, then hands the answer to the parser. */
    @SuppressWarnings("unchecked")
    public static <T> T request(String url, boolean sign, int timeout, ResponseParser parser) throws IOException {
        Response r = execute(url, null, null, timeout);
        ByteArrayEntity entity = new ByteArrayEntity(r.body);
        if (r.contentType != null) {
            entity.setContentType(r.contentType);
        }
        return (T) parser.parse(r.ok() ? 1 : 0, entity);
    }

    public static <T> T getParsed(String url, boolean sign, ResponseParser parser) throws IOException {
        return request(url, sign, TIMEOUT, parser);
    }

    public static Object requestObject(String url, boolean sign, ResponseParser parser) throws IOException {
        return request(url, sign, TIMEOUT, parser);
    }

    public static void addHeaders(HttpMessage request) {
        request.setHeader("User-Agent", USER_AGENT);
    }

    public static void addCommonHeaders(HttpMessage request) {
        addHeaders(request);
    }

    public static void prepareRequest(HttpMessage request) {
        addHeaders(request);
    }

    // ---- URLs and query strings

    public static String getUrlParameter(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    public static String getUrlParam(String url, String name) {
        return getUrlParameter(url, name);
    }

    public static String getQueryParameter(String url, String name) {
        return getUrlParameter(url, name);
    }

    public static String getQueryParam(String url, String name) {
        return getUrlParameter(url, name);
    }

    public static String toQueryString(List<? extends NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(p.getName())).append('=').append(encode(p.getValue()));
            }
        }
        return sb.toString();
    }

    public static String buildUrl(String url, List<? extends NameValuePair> params) {
        String query = toQueryString(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /** Splits "a=1&b=2" into decoded pairs. */
    public static List<NameValuePair> parseQuery(String query) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (query == null || query.length() == 0) {
            return list;
        }
        for (String part : query.split("&")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            list.add(new BasicNameValuePair(Uri.decode(name), Uri.decode(value)));
        }
        return list;
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- network state

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileConnected(context);
    }
}
