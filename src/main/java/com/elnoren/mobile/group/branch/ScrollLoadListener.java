/*
 * Drives the fragment's load-more footer from list scrolling.
 */
package com.elnoren.mobile.group.branch;

import android.widget.AbsListView;

class ScrollLoadListener implements AbsListView.OnScrollListener {
    final GroupListFragment fragment;

    ScrollLoadListener(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires only once scrolling stops with the final item visible; for example, 20 items and
        // last visible position 19.
        if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            this.fragment.loadMoreFooter.loadMore();
        }
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the footer reports status 2, loading is enabled and reset only if the items
        // overflow the visible area; with 5 items and 5 visible it is disabled.
        if (fragment.loadMoreFooter.getStatus() == 2) {
            if (totalItemCount > visibleItemCount) {
                fragment.loadMoreFooter.setLoadEnable(true);
                fragment.loadMoreFooter.resetState();
                return;
            }
            fragment.loadMoreFooter.setLoadEnable(false);
        }
    }
}
