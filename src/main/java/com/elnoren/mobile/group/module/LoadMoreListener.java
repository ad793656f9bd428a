/*
 * Load-more listener for the pull-to-refresh list that asks the fragment to load the next batch of
 * dynamics.
 */
package com.elnoren.mobile.group.module;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadMoreListener {
    final GroupDynamicFragment owner;

    LoadMoreListener(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        owner.loadDynamics();
    }
}
