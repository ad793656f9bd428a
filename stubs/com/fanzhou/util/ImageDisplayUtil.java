// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.storage.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that the app reaches under this one name: showing images in views, image URLs for a
 * size, saving bitmaps, the state of an activity, error messages, list offsets, query strings.
 */
public class ImageDisplayUtil {

    private static final Pattern SIZE_TOKEN = Pattern.compile("[1-9][0-9]+_[1-9][0-9]+[cf]*(Q50)*");

    // ---- showing images

    private static DisplayOptions options(int loadingRes, int failRes) {
        DisplayOptions.DisplayOptionsBuilder b = new DisplayOptions.DisplayOptionsBuilder()
                .cacheInMemory(true).cacheOnDisk(true);
        if (loadingRes != 0) {
            b.setDefaultImage(loadingRes);
        }
        if (failRes != 0) {
            b.setFailImage(failRes);
        }
        return b.build();
    }

    /** Shows the image at the URL (or file path) in the view; defaultRes shows while loading and on failure. */
    public static void displayImage(Context context, ImageView view, String url, int defaultRes) {
        displayImage(context, view, url, defaultRes, defaultRes);
    }

    public static void displayImage(Context context, ImageView view, String url, int loadingRes, int failRes) {
        if (view == null) {
            return;
        }
        if (StringUtils.isBlank(url)) {
            if (failRes != 0) {
                view.setImageResource(failRes);
            }
            return;
        }
        ImageLoader2.getInstance().displayImage(toUri(url), view, options(loadingRes, failRes));
    }

    public static void displayImage(Context context, ImageView view, String url) {
        displayImage(context, view, url, 0, 0);
    }

    public static void display(Context context, ImageView view, String url) {
        displayImage(context, view, url, 0, 0);
    }

    public static void display(Context context, ImageView view, String url, int defaultRes) {
        displayImage(context, view, url, defaultRes, defaultRes);
    }

    public static void display(Context context, ImageView view, String url, int loadingRes, int failRes) {
        displayImage(context, view, url, loadingRes, failRes);
    }

    public static void displayThumbnail(Context context, ImageView view, String url, int loadingRes, int failRes) {
        displayImage(context, view, url, loadingRes, failRes);
    }

    public static void displayImageWithPlaceholder(Context context, ImageView view, String url, int loadingRes, int failRes) {
        displayImage(context, view, url, loadingRes, failRes);
    }

    public static void displayImageWithDefault(Context context, ImageView view, String url, int defaultRes) {
        displayImage(context, view, url, defaultRes, defaultRes);
    }

    public static void displayScaled(Context context, ImageView view, String url, int loadingRes, int failRes) {
        displayImage(context, view, url, loadingRes, failRes);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        displayImage(context, view, url, 0, 0);
    }

    public static void loadImage(Context context, ImageView view, String url, int defaultRes) {
        displayImage(context, view, url, defaultRes, defaultRes);
    }

    /** A plain file path becomes a file:// URI; URLs stay as they are. */
    static String toUri(String url) {
        return url.startsWith("/") ? "file://" + url : url;
    }

    /** Redraws the rows of the list, so their images are bound again. */
    public static void refresh(Context context, AbsListView listView) {
        if (listView == null) {
            return;
        }
        Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        } else {
            listView.invalidateViews();
        }
    }

    /** Images are not fetched while there is no network. */
    public static boolean isImageDownloadDisabled(Context context) {
        return !HttpRequestUtils.isNetworkAvailable(context);
    }

    // ---- image URLs for a size

    /**
     * The URL of the image scaled to width x height: the "origin" token (or the first
     * "W_H" size token) of the image server's URL becomes "W_H" with "c" for mode 1 (crop) or "f"
     * for mode 2 (fit). A URL without such a token stays as it is.
     */
    public static String getThumbnailUrl(String url, int width, int height, int mode) {
        if (StringUtils.isBlank(url) || width <= 0 || height <= 0) {
            return url;
        }
        String size = width + "_" + height + (mode == 1 ? "c" : mode == 2 ? "f" : "");
        if (url.contains("origin")) {
            return url.replace("origin", size);
        }
        Matcher m = SIZE_TOKEN.matcher(url);
        return m.find() ? m.replaceFirst(size) : url;
    }

    public static String getResizedUrl(String url, int width, int height, int mode) {
        return getThumbnailUrl(url, width, height, mode);
    }

    public static String getSizedImageUrl(String url, int width, int height, int mode) {
        return getThumbnailUrl(url, width, height, mode);
    }

    public static String buildImageUrl(String url, int width, int height, int mode) {
        return getThumbnailUrl(url, width, height, mode);
    }

    public static String buildThumbnailUrl(String url, int width, int height, int mode) {
        return getThumbnailUrl(url, width, height, mode);
    }

    public static String resizeUrl(String url, int width, int height, int mode) {
        return getThumbnailUrl(url, width, height, mode);
    }

    // ---- files

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    /** Writes the bitmap to the path; false when there is no bitmap or the write fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** Saves the bitmap into the "images" folder and says so with the given texts. */
    public static void saveImage(Context context, Bitmap bitmap, String okText, String failText) {
        File file = new File(FileManager.getInstance().getDirectory("images"), System.currentTimeMillis() + ".jpg");
        boolean ok = saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 100);
        ToastUtils.showText(context, ok ? okText : failText);
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copyToCache(File from, File to) {
        return copyFile(from, to);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- the state of an activity

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True when there is no context, or its activity is finishing or destroyed. */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Activity a = activityOf(context);
        return a != null && (a.isFinishing() || a.isDestroyed());
    }

    public static boolean isContextValid(Context context) {
        return !isContextInvalid(context);
    }

    public static boolean isFinishing(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isActivityFinishing(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isActivityFinished(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isActivityDestroyed(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isContextDestroyed(Context context) {
        return isContextInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return isContextInvalid(context);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- text

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /** A message for the user that tells what kind of failure the exception is. */
    public static String getErrorMessage(Context context, Exception e) {
        if (e == null) {
            return "未知错误";
        }
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (e instanceof IOException) {
            return "网络异常，请稍后重试";
        }
        if (e instanceof org.json.JSONException || e.getClass().getName().contains("Json")) {
            return "数据解析失败";
        }
        return e.getMessage() != null ? e.getMessage() : "未知错误";
    }

    public static String getErrorMsg(Context context, Exception e) {
        return getErrorMessage(context, e);
    }

    public static String getMessage(Context context, Exception e) {
        return getErrorMessage(context, e);
    }

    /** "yyyy-MM-dd HH:mm", or "HH:mm" for a time of today. */
    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    // ---- query strings

    /** "k1=v1&k2=v2", each part URL-encoded; a null value is sent empty. */
    public static String buildQuery(String[] keys, Object[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object v = values != null && i < values.length ? values[i] : null;
            sb.append(encode(keys[i])).append('=').append(encode(v == null ? "" : v.toString()));
        }
        return sb.toString();
    }

    /** The pairs as a query to append to a URL: "?k1=v1&k2=v2", or "" for no pairs. */
    public static String buildQueryString(String[] keys, Object[] values) {
        String q = buildQuery(keys, values);
        return q.length() == 0 ? "" : "?" + q;
    }

    public static String buildParams(String[] keys, String[] values) {
        return buildQueryString(keys, values);
    }

    public static String buildParams() {
        return "";
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- list offsets

    /** The bottom edge of the row at the position, or 0 when that row is not on screen. */
    public static int getItemBottom(AbsListView list, int position) {
        View child = list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
        return child == null ? 0 : child.getBottom();
    }

    public static int getListOffset(AbsListView list, int position) {
        return getItemBottom(list, position);
    }

    /** The position of the row at the vertical offset, or -1 when no row is there. */
    public static int getItemPosition(AbsListView list, int offsetY) {
        if (list == null) {
            return -1;
        }
        return list.pointToPosition(Math.max(0, list.getWidth() / 2), offsetY);
    }

    public static int getPositionForOffset(AbsListView list, int offsetY) {
        return getItemPosition(list, offsetY);
    }

    public static int getListTop(AbsListView list, int offsetY) {
        return getItemPosition(list, offsetY);
    }
}
