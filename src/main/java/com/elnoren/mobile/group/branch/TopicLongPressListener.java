/*
 * Long-press handler for sign topic rows. It forwards the holder's single cover view, null in
 * place of an attachment cover, and the topic to onTopicLongClick, and returns the result.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicLongPressListener implements View.OnLongClickListener {
	final TopicAdapter adapter;
	final TopicAdapter.SignTopicViewHolder holder;
	final Topic topic;
	TopicLongPressListener(TopicAdapter adapter,TopicAdapter.SignTopicViewHolder holder,Topic topic) {
		this.adapter = adapter;
		this.holder = holder;
		this.topic = topic;
	}

	@Override
	public boolean onLongClick(View v) {
		return adapter.listener.onTopicLongClick(holder.cover, null, topic);
	}

}
