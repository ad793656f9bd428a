/*
 * Runnable that asks the fragment's list, reached through the loader callback's fragment
 * reference, to load the next page; the request is dropped while a pull refresh or an earlier
 * load-more is still running.
 */
package com.elnoren.mobile.group.module;

class AutoLoadRunnable implements Runnable {
    final GroupDynamicFragment.DynamicListLoaderCallback loadingFooter;

    AutoLoadRunnable(GroupDynamicFragment.DynamicListLoaderCallback loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    @Override
    public void run() {
        // only start loading more when the list is idle
        if (!loadingFooter.fragment.listView.isRefreshing() && !loadingFooter.fragment.listView.isLoadingMore()) {
            loadingFooter.fragment.listView.loadMore();
        }
    }
}
