/*
 * Click listener for the search results footer: a click only tells the held fragment to enable
 * next-page loading, and the loading itself stays in that fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * The footer of search results searches the people of the whole network, a page at a time.
 */
class LoadMoreFooterClickListener implements View.OnClickListener {
    final SearchResultFragment fragment;

    LoadMoreFooterClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.enableLoadNextPage();
    }
}
