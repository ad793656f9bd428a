/*
 * Shows the filtered sub-resources on screen after SubResourceLoadTask finishes.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.util.StringUtils;

import java.util.List;

class SubResourceUpdateRunnable implements Runnable {
    final SubResourceLoadTask task;
    final List list;

    SubResourceUpdateRunnable(SubResourceLoadTask task, List list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        // The in-progress flag is cleared even when the fragment state is invalid, so it never
        // stays set after a finished run.
        task.fragment.searchInProgress = false;
        if (!task.fragment.isStateInvalid()) {
            task.fragment.displayedResources.clear();
            task.fragment.displayedResources.addAll(list);
            task.fragment.adapter.notifyDataSetChanged();
            // A non-empty list enables the footer and starts its loading.
            if (!task.fragment.displayedResources.isEmpty()) {
                task.fragment.footerLoadingView.setLoadEnable(true);
                task.fragment.footerLoadingView.startLoading();
            }
            // If the fragment's searchKeyword moved on while filtering ran, another search starts
            // for the newest keyword.
            if (!StringUtils.isEqual(task.keyword, task.fragment.searchKeyword)) {
                task.fragment.performSearch();
            }
        }
    }
}
