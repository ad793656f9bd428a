package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * Shows the picker's search results on the main thread while the picker is attached; when the
 * keyword changed during the search, it searches again.
 */
class SearchResultTask implements Runnable {
    final SearchTask task;
    final List<Group> results;

    SearchResultTask(SearchTask task, List<Group> results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        GroupSelectorFragment fragment = task.fragment;
        fragment.searching = false;
        if (!fragment.isAdded() || fragment.isFinishing()) {
            return;
        }
        fragment.groups.clear();
        fragment.groups.addAll(results);
        fragment.adapter.notifyDataSetChanged();
        fragment.promptView.setVisibility(fragment.groups.isEmpty() ? View.VISIBLE : View.GONE);
        if (!StringUtils.isEqual(task.keyword, fragment.keyword)) {
            fragment.startSearch();
        }
    }
}
