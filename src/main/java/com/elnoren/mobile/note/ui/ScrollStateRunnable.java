/*
 * Deferred load-more trigger: it calls loadMore on the fragment's list only when the list is
 * neither refreshing nor already loading more, so loads do not overlap.
 */
package com.elnoren.mobile.note.ui;

class ScrollStateRunnable implements Runnable {
    final ShareDynamicFragment.DynamicListLoaderCallback holder;

    ScrollStateRunnable(ShareDynamicFragment.DynamicListLoaderCallback holder) {
        this.holder = holder;
    }

    public void run() {
        if (!holder.owner.listView.isRefreshing() && !holder.owner.listView.isLoadingMore()) {
            holder.owner.listView.loadMore();
        }
    }
}
