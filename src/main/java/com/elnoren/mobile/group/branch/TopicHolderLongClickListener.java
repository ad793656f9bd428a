/*
 * Turns a long press on a topic row into the listener's onTopicLongClick call, with the holder's
 * content and attachment cover views and the topic. The listener's return decides whether the
 * press is consumed.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicHolderLongClickListener implements View.OnLongClickListener {
	final TopicAdapter adapter;
	final TopicAdapter.TopicViewHolder holder;
	final Topic topic;
	TopicHolderLongClickListener(TopicAdapter adapter,TopicAdapter.TopicViewHolder holder,Topic topic) {
		this.adapter = adapter;
		this.holder = holder;
		this.topic = topic;
	}

	@Override
	public boolean onLongClick(View v) {
		return adapter.listener.onTopicLongClick(holder.contentCover, holder.attachmentCover, topic);
	}

}
