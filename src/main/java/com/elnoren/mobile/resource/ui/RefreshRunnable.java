/*
 * Delayed task that reloads flowers on the fragment reached through the folder-select callback.
 */
package com.elnoren.mobile.resource.ui;

class RefreshRunnable implements Runnable {
    final FolderSelectCallback3 callback;

    RefreshRunnable(FolderSelectCallback3 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.fragment.reloadFlowers();
    }
}
