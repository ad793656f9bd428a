/*
 * Click handler that calls the fragment's refreshTopics. FragmentRetryListener makes the same call
 * when the load-more footer asks for a retry.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class FragmentRefreshClickListener implements View.OnClickListener {
    final TopicListFragment fragment;

    FragmentRefreshClickListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.refreshTopics();
    }
}
