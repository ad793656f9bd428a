package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.LoadMoreFooterView;

/**
 * Retries using the current load type: 1 reloads all groups, and any other value reloads the
 * current folder.
 */
class RetryCallback implements LoadMoreFooterView.RetryListener {
    final GroupListFragment fragment;

    RetryCallback(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public void onRetry() {
        if (fragment.loadType == 1) {
            fragment.loadAllGroups();
        } else {
            fragment.loadFolderGroups(fragment.currentFolder);
        }
    }
}
