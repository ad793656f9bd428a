/*
 * Pull-to-refresh handler that reloads the fragment's list starting from page index 0.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class RefreshListener2 implements PullToRefreshAndLoadListView.OnRefreshListener {
    final ResourceHomeFragment fragment;

    RefreshListener2(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadPage(0);
    }
}
