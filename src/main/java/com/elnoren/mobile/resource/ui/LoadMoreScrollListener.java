/*
 * Scroll listener that decides whether the selector's footer loading view may fetch more items.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final ResourceSelectorFragment fragment;

    LoadMoreScrollListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Acts only while the footer reports status 2. Loading is enabled and started when the
        // list holds more items than are visible, otherwise disabled. For example, 30 items with
        // 10 visible start loading, while 8 items all visible disable it.
        if (fragment.footerLoadingView.getStatus() == 2) {
            if (totalItemCount > visibleItemCount) {
                fragment.footerLoadingView.setLoadEnable(true);
                fragment.footerLoadingView.startLoading();
            } else {
                fragment.footerLoadingView.setLoadEnable(false);
            }
        }
    }
}
