/*
 * Pull-to-refresh listener that reloads the owner's first page, so a refresh starts again from
 * page one.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.RefreshListView;

class RefreshCallback implements RefreshListView.OnRefreshListener {

    final ContactSelectActivity owner;

    RefreshCallback(ContactSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.reloadFirstPage();
    }
}
