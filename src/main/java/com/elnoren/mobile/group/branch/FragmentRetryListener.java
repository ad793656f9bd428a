/*
 * Retry hook for the LoadMoreFooterView that reloads through the fragment's refreshTopics, the
 * same call the refresh click handler makes.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.LoadMoreFooterView;

class FragmentRetryListener implements LoadMoreFooterView.RetryListener {
    final TopicListFragment fragment;

    FragmentRetryListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.fanzhou.widget.LoadMoreFooterView.RetryListener
    public void onRetry() {
        this.fragment.refreshTopics();
    }
}
