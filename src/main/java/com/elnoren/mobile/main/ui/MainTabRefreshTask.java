/*
 * Sets the activity's background task listener to null, so that task no longer reports to any
 * listener.
 */
package com.elnoren.mobile.main.ui;

import com.fanzhou.task.TaskListener;

class MainTabRefreshTask implements Runnable {
    final MainTabActivity activity;

    MainTabRefreshTask(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.backgroundTask.setListener((TaskListener) null);
    }
}
