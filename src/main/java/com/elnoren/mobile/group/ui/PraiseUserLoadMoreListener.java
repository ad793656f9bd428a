/*
 * Forwards the list view's request for the next page to PraiseUserActivity.loadPage, leaving all
 * paging to the activity.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

/** The end of the praise list asks for its next page. */
class PraiseUserLoadMoreListener implements PullToRefreshAndLoadListView.LoadListener {
    final PraiseUserActivity activity;

    PraiseUserLoadMoreListener(PraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadNextPage() {
        activity.loadPage();
    }
}
