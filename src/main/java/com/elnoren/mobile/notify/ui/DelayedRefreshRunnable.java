/*
 * Deferred step for the notice detail fragment: refreshable sources reload the notice, while every
 * other source only hides the loading view and shows the load-more footer.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.common.CommonConstants;

class DelayedRefreshRunnable implements Runnable {
    final NoticeDetailFragment host;

    DelayedRefreshRunnable(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.sourceType == CommonConstants.SOURCE_TYPE_REFRESHABLE) {
            host.loadNotice();
        } else {
            host.loadingView.setVisibility(View.GONE);
            host.showLoadMoreFooter();
        }
    }
}
