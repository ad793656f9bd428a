/*
 * Acts only when the topic list comes to rest after scrolling. It shows or hides the back-to-top
 * view, and it asks the reply footer for more replies once the last row is visible.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final TopicBodyFragment outer;

    ListScrollListener(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            int position = outer.topicListView.getFirstVisiblePosition();
            // A listOffset of -1 or less, or a first row of 0, hides the button. Otherwise it
            // shows from listOffset on: with offset 5, first row 6 shows it and first row 3 hides
            // it.
            if (outer.listOffset > -1 && position > 0) {
                if (position >= outer.listOffset) {
                    outer.toTopView.setVisibility(View.VISIBLE);
                } else {
                    outer.toTopView.setVisibility(View.GONE);
                }
            } else {
                outer.toTopView.setVisibility(View.GONE);
            }
            // Loading more needs the last row on screen, footer state 0 and canLoadMore all at
            // once.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && outer.replyFooterView.getState() == 0) {
                //set load bottom more
                if (outer.replyFooterView.canLoadMore()) {
                    outer.replyFooterView.loadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
