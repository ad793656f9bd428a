/*
 * Shows the feed's back-to-top button once the first screen of rows has scrolled away, and hides
 * it otherwise.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the notes feed: the back-to-top button shows once the first screen is scrolled away.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    final ShareDynamicFragment fragment;

    ScrollListener(ShareDynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.backTopView != null) {
            // With 8 rows visible, the button appears once the first visible row is row 8; the
            // count check keeps it hidden on an empty list, where 0 >= 0 would hold.
            fragment.backTopView.setVisibility(visibleItemCount > 0 && firstVisibleItem >= visibleItemCount
                    ? View.VISIBLE : View.GONE);
        }
    }
}
