/*
 * Retry button handler: any click triggers a refresh of the fragment's topic list view.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {
    final GroupTopicListFragment owner;

    RetryClickListener3(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.topicListView.refresh();
    }
}
