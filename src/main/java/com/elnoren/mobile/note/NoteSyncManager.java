/*
 * Process-wide coordinator that starts note sync tasks on one shared single-thread executor, so
 * tasks run one after another. EventBus events track whether a sync is running: a TimestampHolder
 * marks the start and a NoteSyncItem the end, at which point a full sync requested meanwhile is
 * run. Syncs can be immediate, delayed, periodic via a Timer, or queued for one item; queueSync
 * and scheduleSync return early without a unit id.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.event.NoteSyncItem;
import com.elnoren.mobile.note.event.TimestampHolder;

import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteSyncManager {
    
    private static NoteSyncManager instance = null;
    /**
     * Bound to the Looper of the thread that first calls getInstance; delayed syncs run there.
     */
    private Handler handler = new Handler();
    
    Context context;
    boolean syncing = false;
    /**
     * Holds the timestamp from the latest start event.
     */
    long syncCount;
    /**
     * 2 * 60 * 1000 = 120000 ms, the wait used by scheduleSync(false).
     */
    long delayMillis = 2 * 60 * 1000;
    
    private Timer syncTimer;
    private long periodMillis = 10 * 60 * 1000;//10分钟同步一次
    private boolean autoSync = false;
    
    private static Executor syncExecutor = Executors.newSingleThreadExecutor();
    
    private boolean syncPending = false;
    
    private NoteSyncManager(Context context) {
        this.context = context;
        
        EventBus.getDefault().register(this);
    }

    public static NoteSyncManager getInstance(Context context) {
        if (null == instance) {
            // Keeps the application context so the singleton does not hold an activity.
            instance = new NoteSyncManager(context.getApplicationContext());
        }
        return instance;
    }
    
    @Subscribe
    public void onSyncStart(TimestampHolder timeStamp) {
        syncing = true;
        syncCount = timeStamp.getTimestamp();
    }
    
    @Subscribe
    public void onSyncFinish(NoteSyncItem noteSyncItem) {
        syncing = false;
        if (syncPending) {//有未做完的事情 在做
            syncNow();
        }
    }
    
    public void setAutoSync(boolean auto) {
        if (autoSync != auto) {
            autoSync = auto;
            if (autoSync) {
                syncTimer = new Timer();
                AutoSyncTimerTask task = new AutoSyncTimerTask(this);
                // First run after 1000 ms, then every periodMillis; the period is read here, so
                // setSyncPeriod affects only timers created later.
                syncTimer.schedule(task, 1000, periodMillis);
            } else {
                if (syncTimer != null) {
                    syncTimer.cancel();
                    syncTimer = null;
                }
            }
        }
    }
    
    public void setSyncPeriod(long millis) {
        periodMillis = millis;
    }
    
    public void requestSync() {
        scheduleSync(false);
    }
    
    public void scheduleSync(boolean syncNow) {
        String unitId = LoginManager.getInstance(context).getUnitId();
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        
        // An immediate request during a running sync is folded into one pending full sync that
        // onSyncFinish runs.
        if (syncNow) {
            if (syncing) {//如果在同步
                syncPending = true;//延迟同步
            } else {
                syncNow();//立即同步
            }
        }
        else {
            // Each call posts its own runnable, so three requestSync calls within two minutes
            // leave three delayed runnables.
            handler.postDelayed(new DelayedSyncRunnable(this), delayMillis);
        }
    }
    
    public void queueSync(String syncType, String cid) {
        // An empty uuid is passed when the caller has none.
        queueSync("", syncType, cid);
    }
    
    public void queueSync(String uuid, String syncType, String cid) {
        String unitId = LoginManager.getInstance(context).getUnitId();
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        
        String [] params = new String[] {uuid, syncType, cid};
        executeSync(params);
    }
    
    final void syncNow() {
        executeSync(null);
    }
    
    private void executeSync(String [] params) {
        // Cleared before queueing a full sync, because that run covers the pending request.
        if (null == params) {
            syncPending = false;
        }
        
        NoteSyncTask syncTask = new NoteSyncTask(context);
        if (null != params) {
            syncTask.executeOnExecutor(syncExecutor, params);
        } else {
            // A full sync is an execution with an empty parameter array instead of the uuid, type
            // and cid triple.
            syncTask.executeOnExecutor(syncExecutor, new String[0]);
        }
    }
}
