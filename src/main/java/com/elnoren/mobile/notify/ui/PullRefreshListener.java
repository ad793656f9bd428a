/*
 * Handles the pull gesture by flagging the fragment as refreshing and then reloading its notice.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.widget.PullToRefreshListView;

/**
 * A pull on the list reloads the notice, which reloads its replies; the list's spinner stops
 * when both have come back.
 */
class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final NoticeDetailFragment host;

    PullRefreshListener(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        // Set before loadNotice, so the flag is already true when that load's results arrive.
        host.refreshing = true;
        host.loadNotice();
    }
}
