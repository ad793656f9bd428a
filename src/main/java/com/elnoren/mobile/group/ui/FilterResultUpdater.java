package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.view.View;

import com.fanzhou.core.R;
import com.fanzhou.util.StringUtils;

/**
 * Runs on the UI thread after a filter pass and updates the empty tip and the background.
 */
class FilterResultUpdater implements Runnable {

    final FilterGroupsTask task;

    FilterResultUpdater(FilterGroupsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.fragment.filteredGroups.size() > 0) {
            task.fragment.emptyTipView.setVisibility(View.GONE);
            task.fragment.rootView.setBackgroundColor(task.fragment.getResources().getColor(R.color.white));
        } else {
            // The "no data" tip shows only when a keyword was given and nothing matched.
            if (!StringUtils.isEmpty(task.fragment.keyword)) {
                task.fragment.emptyTipView.setVisibility(View.VISIBLE);
            } else {
                task.fragment.emptyTipView.setVisibility(View.GONE);
            }
            task.fragment.rootView.setBackgroundColor(Color.parseColor("#ebecee"));
        }
        // Notifying the adapter here, on the UI thread, is what makes the list show the new
        // filteredGroups.
        task.fragment.groupAdapter.notifyDataSetChanged();
    }
}
