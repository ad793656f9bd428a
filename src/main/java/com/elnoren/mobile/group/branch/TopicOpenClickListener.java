/*
 * Handles a click by handing the stored topic to the adapter listener's onTopicClick. The clicked
 * view is not used.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicOpenClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	final Topic topic;
	TopicOpenClickListener(TopicAdapter adapter,Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onTopicClick(topic);
	}

}
