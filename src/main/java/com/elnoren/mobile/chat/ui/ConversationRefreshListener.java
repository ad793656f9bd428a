/*
 * Asks the search result fragment for its next page of contacts each time the list reaches its
 * end.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

/**
 * Scrolled to the end of search results: the next page of people is fetched.
 */
class ConversationRefreshListener implements PullToRefreshAndLoadListView.LoadNextPageListener {
    final SearchResultFragment fragment;

    ConversationRefreshListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadNextPage() {
        fragment.loadContactPage();
    }
}
