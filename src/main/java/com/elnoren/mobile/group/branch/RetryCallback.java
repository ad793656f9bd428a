package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.LoadMoreFooterView;

/**
 * Loads the next page of topics of the folder shown (all groups' topics at the root) when the list
 * footer asks for more.
 */
class RetryCallback implements LoadMoreFooterView.RetryListener {
    final GroupListFragment fragment;

    RetryCallback(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public void onRetry() {
        fragment.loadDynamicPage(fragment.currentGroup);
    }
}
