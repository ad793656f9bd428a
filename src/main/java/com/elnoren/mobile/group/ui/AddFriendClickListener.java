/*
 * Forwards a tap on a row's add-friend button to the adapter's listener as onAddFriendClicked with
 * the row's topic, and does nothing while no listener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class AddFriendClickListener implements View.OnClickListener {
	final GroupTopicAdapter adapter;
	final Topic topic;
	
	AddFriendClickListener(GroupTopicAdapter adapter, Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onAddFriendClicked(topic);
		}
	}
}
