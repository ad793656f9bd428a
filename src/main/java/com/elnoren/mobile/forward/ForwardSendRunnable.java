/*
 * Saves the owning callback's target resource into forward history. ForwardFolderCallback runs it
 * on its own thread, off the UI thread.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.ui.ForwardHistoryManager;

class ForwardSendRunnable implements Runnable {
    final ForwardFolderCallback owner;

    ForwardSendRunnable(ForwardFolderCallback forwardfoldercallback) {
        owner = forwardfoldercallback;
    }

    public void run() {
        ForwardHistoryManager historyManager = new ForwardHistoryManager();
        historyManager.saveHistory(owner.activity, owner.targetResource);
    }
}
