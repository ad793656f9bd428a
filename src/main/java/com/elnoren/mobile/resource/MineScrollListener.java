package com.elnoren.mobile.resource;

import android.widget.AbsListView;

/**
 * Scroll listener that triggers the footer's load-more when scrolling stops at the bottom.
 */
class MineScrollListener implements AbsListView.OnScrollListener {
    final MineFragment fragment;

    MineScrollListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading only when the last row is visible avoids repeated requests during a fling.
        if (scrollState == SCROLL_STATE_IDLE && this.fragment.listView.getLastVisiblePosition() == this.fragment.listView.getCount() - 1) {
            this.fragment.footerView.loadMore();
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
