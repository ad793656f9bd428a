/*
 * Clears the shown resource rows together with their title and more rows, but leaves
 * matchedResources as it is; the adapter and the result view are then refreshed so the old
 * keyword's rows disappear at once.
 */
package com.elnoren.mobile.main.ui;

/**
 * The keyword changed while resources were filtered: the resource rows shown belong to the old
 * keyword, so they go until the new search fills them.
 */
class ResourceFilterInterruptTask implements Runnable {
    final ResourceContentFilterTask task;

    ResourceFilterInterruptTask(ResourceContentFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MineSearchFragment fragment = task.fragment;
        fragment.shownResources.clear();
        fragment.resourceTitleList.clear();
        fragment.resourceMoreList.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.updateResultView();
    }
}
