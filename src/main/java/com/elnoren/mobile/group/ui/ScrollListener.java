/*
 * Starts the footer's next-page load when scrolling stops with the list's last row visible. This
 * lets more messages load without a tap, but only while the footer reports state 0 and says it is
 * at the bottom.
 */
package com.elnoren.mobile.group.ui;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final ValidateFragment owner;

    ScrollListener(ValidateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                view.getLastVisiblePosition() == view.getCount() - 1) {
            if (owner.footer.getState() == 0 && owner.footer.isAtBottom()) {
                owner.footer.loadNextPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

}
