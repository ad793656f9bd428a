/*
 * Tracks list scrolling for the search result fragment: it marks the fragment busy while flinging,
 * shows the to-top button once the first visible row is past 10, and loads extra conversations
 * from the database when an unfiltered list is scrolled to its end.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the conversation list: reloads wait while it moves, the to-top button shows past the
 * first screens, and at the end of the list the recent contacts are added below the chats.
 */
class ConversationScrollListener implements AbsListView.OnScrollListener {
    final SearchResultFragment fragment;

    ConversationScrollListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling sets busy; touch scrolling and idle both clear it.
        fragment.busy = scrollState == SCROLL_STATE_FLING;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.toTopButton.setVisibility(firstVisibleItem > 10 ? View.VISIBLE : View.GONE);
        // Loads once: only with no keyword, with no extra conversations yet and no load running;
        // loadingMore is set before the load so later scroll callbacks don't start a second one.
        if (TextUtils.isEmpty(fragment.keyword) && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && fragment.extraConversations.isEmpty() && !fragment.loadingMore) {
            fragment.loadingMore = true;
            fragment.loadConversationsFromDb();
        }
    }
}
