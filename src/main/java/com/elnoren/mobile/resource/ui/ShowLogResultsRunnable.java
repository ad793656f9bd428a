/*
 * Main-thread step that puts the recent-resource list into allResources, but only while the
 * fragment is still added. An empty list shows the no-content tip; otherwise a search runs if a
 * keyword is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import java.util.List;

class ShowLogResultsRunnable implements Runnable {
    final LoadLogResourcesRunnable task;
    final List logs;

    ShowLogResultsRunnable(LoadLogResourcesRunnable task, List logs) {
        this.task = task;
        this.logs = logs;
    }

    @Override
    public void run() {
        if (task.fragment.isAdded()) {
            task.fragment.allResources.clear();
            task.fragment.allResources.addAll(logs);
            if (task.fragment.allResources.isEmpty()) {
                task.fragment.tipView.setText("没有可以检索的内容");
                task.fragment.tipView.setVisibility(View.VISIBLE);
            } else {
                if (task.fragment.keyword != null) {
                    task.fragment.performSearch();
                }
            }
        }
    }
}
