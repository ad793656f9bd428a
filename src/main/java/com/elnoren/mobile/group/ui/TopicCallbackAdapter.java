/*
 * Routes topic list gestures to the fragment: a tap opens the topic, and a long press shows the
 * topic toolbar anchored to the pressed view and its cover view.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicCallbackAdapter implements GroupTopicAdapter.TopicActionListener {
    final GroupTopicListFragment owner;

    TopicCallbackAdapter(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTopicClick(Topic topic) {
        owner.openTopic(topic);
    }
    @Override
    public void onTopicLongClick(View view, View coverView, Topic topic) {
        owner.showTopicToolbar(view, coverView, topic, 0);
    }
}
