/*
 * Runs on the handler's thread: it hides the loading view, replaces the fragment's local lists
 * with what the worker loaded, and rebuilds the results.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class UpdateUiRunnable implements Runnable {
    final DataLoadRunnable task;

    UpdateUiRunnable(DataLoadRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.loadingView.setVisibility(View.GONE);
        // Clearing before addAll replaces the earlier matches instead of adding to them.
        task.fragment.conversations.clear();
        task.fragment.conversations.addAll(task.conversations);
        task.fragment.chatRecords.clear();
        task.fragment.chatRecords.addAll(task.chatRecords);

        task.fragment.updateList();
    }
}
