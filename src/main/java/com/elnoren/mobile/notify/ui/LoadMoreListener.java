/*
 * Connects the list's load-next-page event to ReadersFragment.loadReaders, which works out the
 * next page from the number of readers already held.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final ReadersFragment owner;

    LoadMoreListener(ReadersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadNextPage() {
        owner.loadReaders();
    }
}
