// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

/** App-wide helpers: version, the client info that the app reports, counters, keyboard, images. */
public class AppUtils {

    public static final String ACTION_RESOURCE_CHANGED = "com.fanzhou.action.RESOURCE_CHANGED";
    private static final String PREFS = "fanzhou_app";

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to init, or null before it. */
    public static Context getContext() {
        return appContext;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Keeps the client's version query (version, device, OS, screen, app). */
    public static void setVersionInfo(Context context, String query) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("version_info", query).apply();
    }

    public static void setUpdateInfo(Context context, String query) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("update_info", query).apply();
    }

    public static void notifyScanResult(Context context) {
        StatisticsUtil.count(context, "scan");
    }

    public static void recordScanResult(Context context) {
        StatisticsUtil.count(context, "scan");
    }

    public static void onScanSuccess(Context context) {
        StatisticsUtil.count(context, "scan");
    }

    public static void recordManualIsbnInput(Context context) {
        StatisticsUtil.count(context, "isbn_input");
    }

    public static void onManualInput(Context context) {
        StatisticsUtil.count(context, "isbn_input");
    }

    public static void onWeiboManagerOpened(Context context) {
        StatisticsUtil.count(context, "weibo_manager");
    }

    /** Tells the app's screens that the user's resources changed. */
    public static void notifyResourceChanged(Context context) {
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_RESOURCE_CHANGED).setPackage(context.getPackageName()));
        }
    }

    public static void loadImage(Context context, ImageView view, String url, int defaultRes) {
        ImageDisplayUtil.displayImage(context, view, url, defaultRes);
    }

    /** The library shows no loading view of its own, so there is nothing to close here. */
    public static void dismissLoading(Activity activity) {
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
