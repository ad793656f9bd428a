/*
 * Listens to the fragment's list scrolling and, when a scroll starts, asks the fragment's list to
 * close any row slid open.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.AbsListView;

/**
 * Closes a row of the shelf slid open for its actions once the list starts to scroll.
 */
class ScrollListener2 implements AbsListView.OnScrollListener {
    final ResourceHomeFragment fragment;

    ScrollListener2(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count. Going back to idle does nothing, so rows close
        // once, at the start of each scroll.
        if (scrollState != SCROLL_STATE_IDLE) {
            fragment.listView.closeOpenedItems();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
