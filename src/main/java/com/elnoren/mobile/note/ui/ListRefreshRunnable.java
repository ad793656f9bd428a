/*
 * Rebuilds and redraws the fragment's adapter. FolderLoadTask posts it to the UI thread after it
 * replaces the folders and groups.
 */
package com.elnoren.mobile.note.ui;

class ListRefreshRunnable implements Runnable {
    final FolderLoadTask task;

    ListRefreshRunnable(FolderLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.adapter.getItems();
        task.fragment.adapter.notifyDataSetChanged();
    }
}
