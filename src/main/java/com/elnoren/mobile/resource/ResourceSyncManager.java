/*
 * Process-wide singleton that uploads a user's locally stored subscription order to the server
 * once and remembers, per user, that it has done so. startSync checks the done flag;
 * ResourceSyncCheckTask then runs on a new thread and either marks an empty user as done or calls
 * checkSyncStatus, which starts ResourceSyncUploadTask. The flag lives in the sp_resource
 * preferences under the user id plus _sync_status. The syncing field keeps a second upload from
 * starting while one is running. Registered SyncListeners are told when an upload succeeds.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.HashSet;
import java.util.Set;

public class ResourceSyncManager {
    public static final String PREF_NAME = "sp_resource";
    public static final String SYNC_STATUS_SUFFIX = "_sync_status";

    private static final ResourceSyncManager INSTANCE = new ResourceSyncManager();

    boolean syncing;

    /**
     * Because this is a set, adding the same listener twice registers it once. It is iterated on
     * the upload thread.
     */
    Set<SyncListener> listeners = new HashSet<SyncListener>();

    private ResourceSyncManager() {
    }

    public static ResourceSyncManager getInstance() {
        return INSTANCE;
    }

    public void startSync(Context context) {
        Context appContext = context.getApplicationContext();
        if (!isSyncDone(appContext)) {
            UserInfo user = LoginManager.getInstance(appContext).getCurrentUser();
            new Thread(new ResourceSyncCheckTask(this, appContext, user)).start();
        }
    }

    public boolean isSyncDone(Context context) {
        // A user who is not logged in counts as done, so startSync starts nothing.
        if (!LoginManager.getInstance(context).isLogin())
            return true;
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        // For example, user id 42 reads key 42_sync_status; a missing key reads as false.
        String key = user.getId() + ResourceSyncManager.SYNC_STATUS_SUFFIX;
        SharedPreferences sp = context.getSharedPreferences(ResourceSyncManager.PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public void setSyncDone(Context context, boolean done) {
        // Does nothing when no one is logged in, because the key needs a user id.
        if (!LoginManager.getInstance(context).isLogin())
            return;
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        String key = user.getId() + ResourceSyncManager.SYNC_STATUS_SUFFIX;
        SharedPreferences sp = context.getSharedPreferences(ResourceSyncManager.PREF_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, done).commit();
    }

    public void checkSyncStatus(Context context) {
        Context appContext = context.getApplicationContext();
        if (syncing)
            return;
        if (!LoginManager.getInstance(appContext).isLogin())
            return;
        UserInfo user = LoginManager.getInstance(appContext).getCurrentUser();
        String key = user.getId() + ResourceSyncManager.SYNC_STATUS_SUFFIX;
        SharedPreferences sp = appContext.getSharedPreferences(ResourceSyncManager.PREF_NAME, Context.MODE_PRIVATE);
        boolean isDone = sp.getBoolean(key, false);
        if (isDone)
            return;
        // Set only when the upload starts, as ResourceSyncUploadTask alone clears it.
        syncing = true;
        new Thread(new ResourceSyncUploadTask(this, appContext, user, sp, key)).start();
    }

    public void addListener(SyncListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    public static interface SyncListener {

        public void onSyncFinished();

    }

}
