/*
 * Requests the next page when scrolling stops with the last list row, the footer included, in
 * view. It calls the footer's loadMore only while getState() returns 0 and hasMore() is true; that
 * call reaches loadHomeworks through FooterListener.
 */
package com.elnoren.mobile.fanya.ui;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final HomeworkListFragment fragment;

    LoadMoreScrollListener(HomeworkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (fragment.footerView.getState() == 0 && fragment.footerView.hasMore()) {
                fragment.footerView.loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
