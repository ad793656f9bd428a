/*
 * Forwards a tap on a whole topic row to the adapter's listener as onItemClicked with the row's
 * topic; nothing happens while no listener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class ItemClickListener2 implements View.OnClickListener {
	final GroupTopicAdapter adapter;
	final Topic topic;
	
	ItemClickListener2(GroupTopicAdapter adapter, Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onItemClicked(topic);
		}
	}
}
