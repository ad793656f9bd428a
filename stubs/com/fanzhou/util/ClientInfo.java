// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** What the app tells its server about the device, OS, screen and app. */
public class ClientInfo {

    public static List<NameValuePair> getDeviceParams(Context context) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("manufacturer", String.valueOf(Build.MANUFACTURER)));
        list.add(new BasicNameValuePair("model", String.valueOf(Build.MODEL)));
        return list;
    }

    public static List<NameValuePair> getOsParams(Context context) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("os", "android"));
        list.add(new BasicNameValuePair("osVersion", String.valueOf(Build.VERSION.RELEASE)));
        list.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        return list;
    }

    public static List<NameValuePair> getScreenParams(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("screenWidth", String.valueOf(dm.widthPixels)));
        list.add(new BasicNameValuePair("screenHeight", String.valueOf(dm.heightPixels)));
        list.add(new BasicNameValuePair("density", String.valueOf(dm.density)));
        return list;
    }

    public static List<NameValuePair> getAppParams(Context context) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("package", context.getPackageName()));
        list.add(new BasicNameValuePair("appVersion", AppUtils.getVersionName(context)));
        return list;
    }
}
