/*
 * Loads course resources off the main thread and reports through ResultCallback whether the loader
 * is still busy. Nothing is loaded until ResourceSyncManager reports sync done. With refresh set,
 * resource controls are synced once per logged-in user, and a flag in private shared preferences
 * records that the sync happened. Without refresh, resources are loaded for the source given as
 * the first argument. refresh and callback are read while the task runs, so set them before
 * executing it.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.MyAsyncTask;

public class ResourceCacheTask extends MyAsyncTask<String, Void, Boolean> {

    public interface ResultCallback {

        void onResult(boolean loading);
    }

    /**
     * Together these form the per-user flag key, for example user id 42 gives "load_status_42" in
     * the "resource_control" preferences.
     */
    private String prefName = "resource_control";
    private String loadStatusPrefix = "load_status_";

    private Context appContext;
    private ResourceLoader loader;
    private boolean refresh;
    private ResultCallback callback;
    private boolean cacheOnly;

    /**
     * A logged-out user counts as loaded, so a refresh then skips the sync and returns false; a
     * null context gives false.
     */
    private boolean isLoaded(Context context) {
        boolean loaded = false;
        if (context != null) {
            if (!LoginManager.getInstance(context).isLoggedIn()) {
                // 未登录
                loaded = true;
            } else {
                UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
                SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                loaded = prefs.getBoolean(loadStatusPrefix + userInfo.getId(), false);
            }
            return loaded;
        }
        return loaded;
    }

    /**
     * Reads the user id without the login check that isLoaded makes; commit writes the flag
     * synchronously on the background thread.
     */
    private void markLoaded(Context context) {
        if (context != null) {
            UserInfo userInfo = LoginManager.getInstance(context).getUserInfo();
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
                    .putBoolean(loadStatusPrefix + userInfo.getId(), true).commit();
        }

    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public ResourceCacheTask(Context context) {
        this(context, false);
    }

    public ResourceCacheTask(Context context, boolean cacheOnly) {
        appContext = context.getApplicationContext();
        this.cacheOnly = cacheOnly;
        loader = new ResourceLoader();
        loader.setLocalMode(cacheOnly);
    }


    @Override
    protected Boolean doInBackground(String... cataids) {
        String source = "-1";
        // With no argument the source stays "-1".
        if (cataids != null && cataids.length > 0) {
            source = cataids[0];
        }
        if (ResourceSyncManager.getInstance().isSyncDone(appContext)) {
            if (refresh) {
                if (!isLoaded(appContext)) {
                    loader.syncResControls(appContext);
                    markLoaded(appContext);
                } else {
                    // This user is already synced, so the task reports not loading without
                    // touching the loader.
                    return false;
                }

            } else {
                loader.loadResourcesForSource(appContext, source);
            }
        }
        return loader.isLoading();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
