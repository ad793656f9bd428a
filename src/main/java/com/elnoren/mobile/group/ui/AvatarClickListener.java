/*
 * Forwards a tap on a row's avatar to the adapter's listener as onUserClicked with the topic
 * creator's id; the tap is ignored while no listener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class AvatarClickListener implements View.OnClickListener {
	final GroupTopicAdapter adapter;
	final Topic topic;
	
	AvatarClickListener(GroupTopicAdapter adapter, Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onUserClicked(topic.getCreaterId());
		}
	}
}
