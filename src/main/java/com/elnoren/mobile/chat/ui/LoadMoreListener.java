/*
 * Bridges the list view's next-page event to the picker: each time the list asks for another page,
 * the picker's loadContacts runs again.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

/**
 * Scrolled to the end of the picker's search: the next page of people.
 */
class LoadMoreListener implements PullToRefreshAndLoadListView.LoadNextPageListener {
    final SelectConversationFragment owner;

    LoadMoreListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadNextPage() {
        owner.loadContacts();
    }
}
