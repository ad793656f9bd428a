/*
 * Ends a refresh by reading the manager through the RemoteRefreshTask and dropping its loading
 * flag first. On result 1 it notifies ResourceStore, ResourceChangeNotifier and
 * ResourceRefreshManager before any listener runs; on any other code it skips them.
 */
package com.elnoren.mobile.resource;

/**
 * Ends a refresh on the main thread: clears the busy flag and tells the sync listeners whether
 * it succeeded (result code 1).
 */
class ResultDeliveryTask implements Runnable {
    final RemoteRefreshTask task;
    final int resultCode;

    ResultDeliveryTask(RemoteRefreshTask task, int resultCode) {
        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        ResourceManager manager = task.manager;
        manager.loading = false;
        if (resultCode == 1) {
            ResourceStore.getInstance().notifyDataChanged();
            ResourceChangeNotifier.getInstance().notifyChanged();
            ResourceRefreshManager.getInstance().notifyRefresh();
        }
        // The loop walks a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException; null entries are skipped.
        for (ResourceManager.SyncListener listener : new java.util.ArrayList<ResourceManager.SyncListener>(manager.syncListeners)) {
            if (listener == null) {
                continue;
            }
            if (resultCode == 1) {
                listener.onComplete();
            } else {
                listener.onError();
            }
        }
    }
}
