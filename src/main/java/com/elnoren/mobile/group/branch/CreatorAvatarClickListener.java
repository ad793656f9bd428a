/*
 * Handles a click by passing the topic's creator id, turned into a decimal string by
 * concatenation, to the adapter listener's onUrlClick. The clicked view is not used.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class CreatorAvatarClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	final Topic topic;
	CreatorAvatarClickListener(TopicAdapter adapter,Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onUrlClick(topic.getCreaterId() + "");
	}

}
