/*
 * Posted by GroupListLoadTask so the adapter hears about the refilled dirGroups on the UI thread.
 */
package com.elnoren.mobile.note.ui;

class RefreshGroupListRunnable implements Runnable {
    final GroupListLoadTask task;

    RefreshGroupListRunnable(GroupListLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.adapter.notifyDataSetChanged();
        task.fragment.adapter.notifyDataSetChanged();
    }
}
