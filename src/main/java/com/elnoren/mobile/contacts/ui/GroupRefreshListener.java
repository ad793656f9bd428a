/*
 * Reloads the groups from the network, through the fragment's loadGroups, when the user pulls the
 * list down to refresh.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshListView;

class GroupRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final PersonGroupListFragment fragment;

    GroupRefreshListener(PersonGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadGroups();
    }
}
