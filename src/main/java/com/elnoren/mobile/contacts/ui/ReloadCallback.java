/*
 * Pull-to-refresh listener that passes each pull gesture to the owner's loadPersonsOnRefresh.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshListView;

class ReloadCallback implements PullToRefreshListView.OnRefreshListener {

    final ContactPersonListFragment owner;

    ReloadCallback(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadPersonsOnRefresh();
    }

}
