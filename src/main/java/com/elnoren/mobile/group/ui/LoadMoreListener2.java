package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

/**
 * A load-more gesture on the list opens the create menu rather than fetching another page.
 */
class LoadMoreListener2 implements PullToRefreshAndLoadListView.OnLoadMoreListener {

    final GroupListFragment2 fragment;

    LoadMoreListener2(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.showCreateMenu();
    }
}
