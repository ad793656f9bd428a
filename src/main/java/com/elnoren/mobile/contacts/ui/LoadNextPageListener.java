/*
 * Connects the list view's load-next-page event to ClazzMemberFragment.loadMembers, which requests
 * the page after the members already loaded.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final ClazzMemberFragment fragment;

    LoadNextPageListener(ClazzMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadNextPage() {
        fragment.loadMembers();
    }
}
