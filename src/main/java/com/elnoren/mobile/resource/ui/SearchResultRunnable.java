/*
 * Main-thread step that shows one filter pass's matches. It replaces displayedResources in place,
 * refreshes the adapter, shows the tip only when nothing matched, and clears searching.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.fanzhou.util.StringUtils;

import java.util.List;

class SearchResultRunnable implements Runnable {
    final SearchFilterTask task;
    final List results;
    final String keyword;

    SearchResultRunnable(SearchFilterTask task, List results, String keyword) {
        this.task = task;
        this.results = results;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        task.fragment.displayedResources.clear();
        task.fragment.displayedResources.addAll(results);
        task.fragment.adapter.notifyDataSetChanged();
        if (task.fragment.displayedResources.isEmpty()) {
            task.fragment.tipView.setVisibility(View.VISIBLE);
        } else {
            task.fragment.tipView.setVisibility(View.GONE);
        }
        task.fragment.searching = false;
        // If the keyword changed since the pass began, a new search starts at once; searching was
        // cleared above, so performSearch does not refuse it.
        if (!StringUtils.equals(keyword, task.fragment.keyword)) {
            task.fragment.performSearch();
        }
    }
}
