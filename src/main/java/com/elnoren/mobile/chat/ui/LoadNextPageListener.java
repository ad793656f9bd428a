/*
 * Asks the fragment for the next server contact page whenever the list requests more.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener implements PullToRefreshAndLoadListView.LoadMoreListener {
    final ChatSearchFragment fragment;

    LoadNextPageListener(ChatSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadContactPage();
    }
}
