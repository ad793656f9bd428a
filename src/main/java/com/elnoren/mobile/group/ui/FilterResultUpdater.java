/*
 * Gets the matches and the task from FilterGroupsTask, and reaches the fragment through the task
 * to update filteredGroups, emptyTipView, rootView and groupAdapter.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.fanzhou.core.R;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * Runs on the UI thread after a filter pass: puts the groups found into the adapter's list and
 * updates the empty tip and the background.
 */
class FilterResultUpdater implements Runnable {

    final FilterGroupsTask task;
    final List<Group> groups;

    FilterResultUpdater(FilterGroupsTask task, List<Group> groups) {
        this.task = task;
        this.groups = groups;
    }

    @Override
    public void run() {
        // filteredGroups is the adapter's backing list, so it is refilled in place and the adapter
        // is notified at the end.
        task.fragment.filteredGroups.clear();
        task.fragment.filteredGroups.addAll(groups);
        if (task.fragment.filteredGroups.size() > 0) {
            task.fragment.emptyTipView.setVisibility(View.GONE);
            task.fragment.rootView.setBackgroundColor(task.fragment.getResources().getColor(R.color.white));
        } else {
            // When nothing matches, the tip shows only for a non-empty keyword. With an empty
            // keyword, FilterGroupsTask always posts an empty list, so the tip stays hidden.
            if (!StringUtils.isEmpty(task.fragment.keyword)) {
                task.fragment.emptyTipView.setVisibility(View.VISIBLE);
            } else {
                task.fragment.emptyTipView.setVisibility(View.GONE);
            }
            task.fragment.rootView.setBackgroundColor(Color.parseColor("#ebecee"));
        }
        task.fragment.groupAdapter.notifyDataSetChanged();
    }
}
