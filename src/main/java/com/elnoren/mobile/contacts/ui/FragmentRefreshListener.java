/*
 * Retry listener for a RefreshView that sends a retry through the activity's pull-refresh path, so
 * both start the same reload.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.RefreshView;

class FragmentRefreshListener implements RefreshView.OnRetryListener {

    ContactSelectActivity fragment;

    FragmentRefreshListener(ContactSelectActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.onPullRefresh();
    }

}
