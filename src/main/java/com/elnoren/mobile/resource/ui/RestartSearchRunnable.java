/*
 * Posted to the main thread to call performSearch again after a filter pass stops early.
 */
package com.elnoren.mobile.resource.ui;

class RestartSearchRunnable implements Runnable {
    final SearchFilterTask task;

    RestartSearchRunnable(SearchFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.performSearch();
    }
}
