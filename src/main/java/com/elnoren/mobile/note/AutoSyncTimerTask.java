/*
 * Each tick of the timer runs on the Timer's thread and only posts a new DelayedSyncRunnable. The
 * handler is bound to the main looper, so it works whichever thread constructs the task.
 */
package com.elnoren.mobile.note;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * The periodic sync of NoteSyncManager's timer; the sync is started on the main thread.
 */
final class AutoSyncTimerTask extends TimerTask {
    private final NoteSyncManager owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AutoSyncTimerTask(NoteSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        mainHandler.post(new DelayedSyncRunnable(owner));
    }
}
