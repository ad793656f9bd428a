/*
 * Forwards a tap on a row's reply area to onReplyClicked with the row's topic; the tap is ignored
 * while the adapter has no listener.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class ReplyClickListener implements View.OnClickListener {
	final GroupTopicAdapter adapter;
	final Topic topic;
	
	ReplyClickListener(GroupTopicAdapter adapter, Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onReplyClicked(topic);
		}
	}
}
