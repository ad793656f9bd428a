/*
 * Recomputes the fragment's load-more footer on every scroll state change by calling
 * updateLoadMore, whatever the new state.
 */
package com.elnoren.mobile.group.branch;

import android.support.v7.widget.RecyclerView;

class TopicScrollListener extends RecyclerView.OnScrollListener {

    final TopicListFragment fragment;

    TopicScrollListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        fragment.updateLoadMore();
    }
}
