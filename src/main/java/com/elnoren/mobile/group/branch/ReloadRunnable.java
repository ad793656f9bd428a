/*
 * Runnable that calls the fragment's updateLoadMore each time it runs, so the call can be posted
 * to run later.
 */
package com.elnoren.mobile.group.branch;

class ReloadRunnable implements Runnable {
    final TopicListFragment fragment;

    ReloadRunnable(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fragment.updateLoadMore();
    }
}
