/*
 * Turns the footer's load-more state on or off from the ratio of loaded resources to visible rows.
 */
package com.elnoren.mobile.group.ui;

import android.widget.AbsListView;

class ResourceScrollListener implements AbsListView.OnScrollListener {
    final GroupResourceActivity activity;

    ResourceScrollListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // not used
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.resources != null && !activity.resources.isEmpty()) {
            // With 20 resources and 8 visible rows the difference is 12, so loading is enabled and
            // shown. With 5 resources and 8 rows it is disabled. A null or empty list leaves the
            // footer unchanged.
            if (activity.resources.size() - visibleItemCount > 0) {
                activity.footerView.setLoadEnable(true);
                activity.footerView.showLoading();
            } else {
                activity.footerView.setLoadEnable(false);
            }
        }
    }
}
