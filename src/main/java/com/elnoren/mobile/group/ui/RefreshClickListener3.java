package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * Click handler that reaches the topic list through the callbacks owner's fragment and asks it to
 * refresh.
 */
class RefreshClickListener3 implements View.OnClickListener {

    final GroupTopicListFragment.TopicListCallbacks owner;

    RefreshClickListener3(GroupTopicListFragment.TopicListCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.topicListView.refresh();
    }
}
