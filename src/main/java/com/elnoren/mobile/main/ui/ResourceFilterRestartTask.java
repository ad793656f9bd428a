/*
 * Re-runs the fragment's resource search with the fragment's keyword at the moment it runs, not
 * the keyword the task held.
 */
package com.elnoren.mobile.main.ui;

/**
 * The keyword changed while resources were filtered: filters again with the current keyword.
 */
class ResourceFilterRestartTask implements Runnable {
    final ResourceContentFilterTask task;

    ResourceFilterRestartTask(ResourceContentFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.searchResources(task.fragment.keyword);
    }
}
