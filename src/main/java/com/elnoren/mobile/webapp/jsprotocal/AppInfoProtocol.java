/*
 * Ignores the data, reads the app's own package info with no flags, and replies with versionName,
 * versionCode and Build.VERSION.RELEASE. A lookup failure is printed and nothing is sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 客户端信息: answers {"platform": "android", "version", "versionCode", "osVersion"}.
 */
public class AppInfoProtocol extends JsProtocolBase {

    public AppInfoProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_APP_INFO";
    }

    @Override
    public void execute(String data) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            JSONObject reply = new JSONObject();
            reply.put("platform", "android");
            reply.put("version", info.versionName);
            // versionCode goes out as a JSON number, while version and osVersion are strings.
            reply.put("versionCode", info.versionCode);
            reply.put("osVersion", android.os.Build.VERSION.RELEASE);
            replyToBridge(reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
