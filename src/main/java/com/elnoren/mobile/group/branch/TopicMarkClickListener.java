/*
 * Handles a click by handing the stored topic to the adapter listener's onPraiseClick. The clicked
 * view is not used.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class TopicMarkClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	final Topic topic;
	TopicMarkClickListener(TopicAdapter adapter,Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onPraiseClick(topic);
	}

}
