/*
 * Routes the list's load-more event to the fragment's loadList(false), the same flag the
 * pull-refresh path passes.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener2 implements PullToRefreshAndLoadListView.OnLoadMoreListener {
    final ShareDynamicFragment owner;

    LoadMoreListener2(ShareDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        owner.loadList(false);
    }
}
