/*
 * Refreshes the owner's progress display; updateProgress reposts this runnable every second.
 */
package com.elnoren.mobile.live;

class ProgressUpdater implements Runnable {
    final LivePlayerController owner;

    ProgressUpdater(LivePlayerController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateProgress(0);
    }
}
