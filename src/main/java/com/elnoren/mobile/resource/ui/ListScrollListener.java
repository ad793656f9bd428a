/*
 * Watches only the scroll state of the folder list, not per-frame scroll positions, and asks the
 * fragment's list view to close its opened rows whenever the state leaves idle, whether from a
 * touch drag or a fling.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.AbsListView;

/**
 * Closes a row slid open for its actions once the folder list starts to scroll.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    final FolderShelfFragment fragment;

    ListScrollListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            fragment.listView.closeOpenedItems();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
