/*
 * Toggles the fragment's back-to-top button on every scroll callback, based on the index of the
 * first visible list row.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the back-to-top button once the notice body has scrolled out of sight, and hides it at
 * the top.
 */
class TopicScrollListener implements AbsListView.OnScrollListener {
    final NoticeDetailFragment host;

    TopicScrollListener(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows 0 and 1 count as the top: a first visible index of 2 shows the button, and 1 hides
        // it.
        host.toTopButton.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
    }
}
