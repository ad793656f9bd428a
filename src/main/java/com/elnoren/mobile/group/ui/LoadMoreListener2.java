package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

/**
 * Reaching the end of the list loads the next page of offered groups.
 */
class LoadMoreListener2 implements PullToRefreshAndLoadListView.OnLoadMoreListener {

    final GroupListFragment2 fragment;

    LoadMoreListener2(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.showMoreGroups();
    }
}
