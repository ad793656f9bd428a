/*
 * Applies a finished search on the handler's thread. It replaces the fragment's results with the
 * matches, refreshes the adapter, and shows the tip view only when there are no results.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import java.util.List;

class SearchResultUpdateRunnable implements Runnable {
    final ResourceSearchTask task;
    final List matches;

    SearchResultUpdateRunnable(ResourceSearchTask task, List matches) {
        this.task = task;
        this.matches = matches;
    }

    @Override
    public void run() {
        // Clear plus addAll replaces the contents in place, because the adapter holds this same
        // list object.
        task.fragment.searchResults.clear();
        task.fragment.searchResults.addAll(matches);
        task.fragment.adapter.notifyDataSetChanged();
        if (task.fragment.searchResults.isEmpty()) {
            task.fragment.tipView.setVisibility(View.VISIBLE);
        } else {
            task.fragment.tipView.setVisibility(View.GONE);
        }
    }
}
