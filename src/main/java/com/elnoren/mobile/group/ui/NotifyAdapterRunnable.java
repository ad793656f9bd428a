/*
 * Refreshes the group adapter of the load task's fragment; GroupListLoadTask posts it with
 * runOnUiThread.
 */
package com.elnoren.mobile.group.ui;

class NotifyAdapterRunnable implements Runnable {

    final GroupListLoadTask loadTask;

    NotifyAdapterRunnable(GroupListLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.fragment.groupAdapter.notifyDataSetChanged();
    }
}
