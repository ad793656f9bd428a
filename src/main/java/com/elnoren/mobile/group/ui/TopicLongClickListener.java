/*
 * Forwards a long press on a topic row to the adapter's listener, passing the row's content body
 * and cover views along with the topic.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicLongClickListener implements View.OnLongClickListener {
    final GroupTopicAdapter adapter;
    final GroupTopicAdapter.ViewHolder holder;
    final Topic topic;

    TopicLongClickListener(GroupTopicAdapter adapter, GroupTopicAdapter.ViewHolder holder, Topic topic) {
        this.adapter = adapter;
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onTopicLongClick(holder.contentBody, holder.coverView, topic);
        }
        // Returns true even when no listener is set, so the long press is consumed and no click
        // follows.
        return true;
    }
}
