/*
 * Resets the owner fragment to page one and reloads its messages when the user pulls the list to
 * refresh.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.PullToRefreshListView;

class RefreshListener implements PullToRefreshListView.OnRefreshListener {
    final ValidateFragment owner;

    RefreshListener(ValidateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.page = 1;
        owner.loadMessages();
    }
}
