/*
 * Applies one search's matches on the fragment's handler thread, replacing the shown groups, and
 * then decides whether the search must run again.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.List;

class GroupSearchResultTask implements Runnable {
    final GroupSearchTask task;
    final List results;

    GroupSearchResultTask(GroupSearchTask groupSearchTask, List list) {
        this.task = groupSearchTask;
        this.results = list;
    }

    public void run() {
        // Cleared before the attached check, so the flag is reset even when the fragment is gone
        // or its activity is finishing.
        task.fragment.searching = false;
        if (task.fragment.isAdded() && !ImageDisplayUtil.isFinishing(task.fragment.getActivity())) {
            task.fragment.loadingView.setVisibility(View.GONE);
            task.fragment.groups.clear();
            task.fragment.groups.addAll(results);
            task.fragment.adapter.notifyDataSetChanged();
            // If the keyword changed while this search ran, the shown results are for the old
            // keyword and doSearch runs again; otherwise an empty list shows the empty view.
            if (StringUtils.isEqual(task.keyword, task.fragment.keyword)) {
                if (task.fragment.groups.isEmpty()) {
                    task.fragment.showEmptyView();
                } else {
                    task.fragment.loadMoreFooter.loadFinished();
                }
            } else {
                task.fragment.doSearch();
            }
        }
    }
}
