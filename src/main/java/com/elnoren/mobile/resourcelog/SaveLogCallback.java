/*
 * Runs on the manager's handler after a save and notifies ListenerHolder's listeners; the stored
 * task is never read.
 */
package com.elnoren.mobile.resourcelog;

import com.elnoren.mobile.resource.ListenerHolder;

class SaveLogCallback implements Runnable {

    final SaveLogTask task;

    SaveLogCallback(SaveLogTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ListenerHolder.getInstance().notifyListener();
    }
}
