/*
 * Handles a click by handing the stored topic to the adapter listener's onReplyClick. The clicked
 * view is not used.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicDeleteClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	final Topic topic;
	TopicDeleteClickListener(TopicAdapter adapter,Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onReplyClick(topic);
	}

}
