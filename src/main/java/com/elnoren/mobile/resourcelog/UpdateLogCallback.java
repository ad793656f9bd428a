/*
 * Runs on the manager's handler after an update and notifies ListenerHolder's listeners; the
 * stored task is never read.
 */
package com.elnoren.mobile.resourcelog;

import com.elnoren.mobile.resource.ListenerHolder;

class UpdateLogCallback implements Runnable {

    final UpdateLogTask task;

    UpdateLogCallback(UpdateLogTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ListenerHolder.getInstance().notifyListener();
    }
}
