/*
 * checkForUpdate tells the UpdateCallback that a check began, then runs an AsyncTask that compares
 * the loaded apkInfo with the app's package info in the background. The result is delivered on the
 * main thread to both listeners. Each listener type has its own setListener overload, and either
 * may be null.
 */
package com.elnoren.mobile.main.ui;

import android.app.Activity;
import android.os.AsyncTask;

import com.elnoren.document.Global;

import org.json.JSONObject;

/**
 * Tells the "me" screens whether a newer version of the app is out (for their red tag): the
 * version service's apkInfo against the running version, checked off the main thread. Once
 * marked as updating (the screen is gone), it reports nothing more.
 */
public class AppUpdateChecker {

    public interface UpdateCallback {
        void onUpdateStart();

        void onUpdateResult(boolean hasNewVersion, String url);
    }

    public interface UserStatusListener {
        void onNoticeArrive(boolean hasNotice);

        void onUpdateArrive(boolean hasUpdate);
    }

    private final Activity activity;
    private UpdateCallback updateCallback;
    private UserStatusListener statusListener;
    /**
     * Read on the main thread in onPostExecute; setting it true before a check ends drops that
     * check's result for both listeners.
     */
    private boolean updating;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(UpdateCallback callback) {
        this.updateCallback = callback;
    }

    public void setListener(UserStatusListener listener) {
        this.statusListener = listener;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void checkForUpdate() {
        if (updateCallback != null) {
            // This fires before the task starts, even if the result is later dropped.
            updateCallback.onUpdateStart();
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                JSONObject apkInfo = VersionChecker.loadApkInfo();
                return VersionChecker.isNewer(apkInfo, VersionChecker.packageInfo(activity));
            }

            @Override
            protected void onPostExecute(Boolean hasNewVersion) {
                if (updating) {
                    return;
                }
                if (updateCallback != null) {
                    // The update callback also gets the static Global.downloadUrl as it reads when
                    // the result arrives.
                    updateCallback.onUpdateResult(hasNewVersion, Global.downloadUrl);
                }
                if (statusListener != null) {
                    statusListener.onUpdateArrive(hasNewVersion);
                }
            }
        }.execute();
    }
}
