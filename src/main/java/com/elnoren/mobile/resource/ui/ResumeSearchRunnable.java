/*
 * Posted to the main thread to call performSearch again after a filter pass sees the keyword
 * change partway through.
 */
package com.elnoren.mobile.resource.ui;

class ResumeSearchRunnable implements Runnable {
    final SearchFilterTask task;

    ResumeSearchRunnable(SearchFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.performSearch();
    }
}
