/*
 * Starts loading the next page once scrolling comes to rest with the list's last row on screen.
 */
package com.elnoren.mobile.note.ui;

import android.widget.AbsListView;

class LoadMoreScrollListener implements android.widget.AbsListView.OnScrollListener {
    final NoteListFragment owner;

    LoadMoreScrollListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onScrollStateChanged(AbsListView abslistview, int scrollState) {
        // Loading starts only when all four checks hold: the list is idle, the last adapter
        // position is visible, the footer's state is 0, and the footer can load more. onScroll
        // stays empty, so only the move to idle can trigger a load.
        if (scrollState == SCROLL_STATE_IDLE && abslistview.getLastVisiblePosition() == abslistview.getCount() - 1 && owner.footerView.getState() == 0 && owner.footerView.canLoadMore()) {
            owner.footerView.loadMore();
        }
    }

    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
