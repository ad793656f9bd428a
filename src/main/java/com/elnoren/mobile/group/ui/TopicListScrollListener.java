/*
 * Acts only when scrolling stops: it shows the back-to-top image once the first visible row has
 * reached the fragment's scrollPosition, and asks the footer to load more when the last row is on
 * screen.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AbsListView;

class TopicListScrollListener implements AbsListView.OnScrollListener {
    final GroupTopicListFragment owner;

    TopicListScrollListener(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A scrollPosition of -1 or less keeps the image hidden. Example: with scrollPosition
            // 10, stopping with row 12 first shows it, and stopping with row 5 first hides it.
            if (owner.scrollPosition > -1) {
                if (absListView.getFirstVisiblePosition() >= owner.scrollPosition) {
                    owner.toTopImage.setVisibility(View.VISIBLE);
                } else {
                    owner.toTopImage.setVisibility(View.GONE);
                }
            } else {
                owner.toTopImage.setVisibility(View.GONE);
            }

            // The last visible index equals count minus one only when the final row of the list is
            // on screen.
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                // Loads only when the footer state is 0 and more data exists, so repeated stops at
                // the bottom do not repeat the call while the state is nonzero.
                if (owner.footerView.getState() == 0 && owner.footerView.hasMore()) {
                    owner.footerView.loadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
