/*
 * fetchVersionInfo and checkUpgrade both run a CheckTask. The request and the JSON parse run in
 * doInBackground, where loadApkInfo also writes verName and downloadUrl into Global. onPostExecute
 * then tells the callback and, for checkUpgrade only, shows a toast or the download dialog. The
 * stopped flag is read on the main thread at both ends of a task, so setting it mutes the callback
 * and the dialog of a task already running.
 */
package com.elnoren.mobile.main.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.document.Global;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.util.AppPaths;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Asks the version service for the newest version of the app (apkInfo: version, versionCode,
 * url) and keeps it in {@link Global}. A check the user asks for also offers the download when
 * that version is newer than the one running. The callback hears the start and the end of each
 * check while the checker is not stopped.
 */
public class VersionChecker {

    public interface Callback {
        void onCheckStart();

        void onCheckFinish();
    }

    private final Activity activity;
    private Callback callback;
    /**
     * Checked in onPreExecute and onPostExecute only, not during the request itself.
     */
    private boolean stopped;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public String getCurrentVersion() {
        PackageInfo info = packageInfo(activity);
        // Empty when the package manager cannot find the app's own package.
        return info == null ? "" : info.versionName;
    }

    /** Fetches the newest version into Global. */
    public void fetchVersionInfo() {
        new CheckTask(false).execute();
    }

    /** Fetches the newest version and offers to download it when it is newer. */
    public void checkUpgrade() {
        new CheckTask(true).execute();
    }

    static PackageInfo packageInfo(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The apkInfo of the newest version (also kept in Global), or null when none came. */
    static JSONObject loadApkInfo() {
        String body = HttpRequestUtils.get(UrlBuilder.apkInfosUrl(AppPaths.apkId));
        // A null body counts as a failed request.
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONObject msg = json.optJSONObject("msg");
            // apkInfo is taken only when result is 1 and msg is an object; any other reply gives
            // null and leaves Global unchanged.
            JSONObject apkInfo = json.optInt("result") == 1 && msg != null ? msg.optJSONObject("apkInfo") : null;
            if (apkInfo != null) {
                Global.verName = apkInfo.optString("version");
                Global.downloadUrl = apkInfo.optString("url");
            }
            return apkInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the apkInfo's versionCode is above the running app's. */
    static boolean isNewer(JSONObject apkInfo, PackageInfo current) {
        // Compares versionCode, not the version name. A missing versionCode reads as 0, so it is
        // not newer than any running versionCode of 0 or more.
        return apkInfo != null && current != null && apkInfo.optInt("versionCode") > current.versionCode;
    }

    private class CheckTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * True for checkUpgrade, whose result is shown to the user; false only refreshes Global.
         */
        private final boolean offerUpgrade;

        CheckTask(boolean offerUpgrade) {
            this.offerUpgrade = offerUpgrade;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null && !stopped) {
                callback.onCheckStart();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return loadApkInfo();
        }

        @Override
        protected void onPostExecute(JSONObject apkInfo) {
            // A stopped checker skips even onCheckFinish, so a caller that stopped mid-check gets
            // no finish for the start it heard.
            if (stopped) {
                return;
            }
            if (callback != null) {
                callback.onCheckFinish();
            }
            // No toast or dialog is shown over an activity that is finishing.
            if (!offerUpgrade || activity.isFinishing()) {
                return;
            }
            if (apkInfo == null) {
                ToastUtils.showText(activity, "检查新版本失败，请稍后再试");
            } else if (isNewer(apkInfo, packageInfo(activity)) && !StringUtils.isEmpty(Global.downloadUrl)) {
                new ConfirmDialog(activity).setMessage("发现新版本 " + Global.verName + "\n" + apkInfo.optString("des"))
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the URL to ACTION_VIEW; the app does not download the file
                                // itself.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.downloadUrl)));
                            }
                        }).setNegativeButton("取消", (DialogInterface.OnClickListener) null).show();
            } else {
                ToastUtils.showText(activity, "已是最新版本");
            }
        }
    }
}
