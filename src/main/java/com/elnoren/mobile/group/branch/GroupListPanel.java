package com.elnoren.mobile.group.branch;

/**
 * Restarts the picker's search on the main thread after a search was dropped because the keyword
 * changed while it ran.
 */
class GroupListPanel implements Runnable {
    final SearchTask task;

    GroupListPanel(SearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.searching = false;
        if (task.fragment.isAdded() && !task.fragment.isFinishing()) {
            task.fragment.startSearch();
        }
    }
}
