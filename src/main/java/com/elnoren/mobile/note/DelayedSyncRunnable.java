/*
 * AutoSyncTimerTask posts this to the main looper; run only calls owner.scheduleSync(true), whose
 * handling of a running sync lives in NoteSyncManager.
 */
package com.elnoren.mobile.note;

/**
 * Starts a full sync now, or once the running one has finished.
 */
final class DelayedSyncRunnable implements Runnable {
    private final NoteSyncManager owner;

    DelayedSyncRunnable(NoteSyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scheduleSync(true);
    }
}
