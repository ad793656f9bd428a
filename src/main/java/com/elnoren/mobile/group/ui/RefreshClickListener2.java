/*
 * On click, asks the fragment's topic list view to refresh, whichever view was clicked.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final GroupTopicListFragment owner;

    RefreshClickListener2(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.topicListView.refresh();
    }
}
