/*
 * Forwards a long press on a topic row to onItemLongClick, passing the row's content body and
 * cover view as anchors. It returns true whether or not a listener exists, so the press is always
 * consumed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Topic;

class ItemLongClickListener implements View.OnLongClickListener {
	final GroupTopicAdapter adapter;
	final GroupTopicAdapter.ViewHolder holder;
	final Topic topic;
	
	ItemLongClickListener(GroupTopicAdapter adapter, GroupTopicAdapter.ViewHolder holder, Topic topic) {
		this.adapter = adapter;
		this.holder = holder;
		this.topic = topic;
	}
	
	@Override
	public boolean onLongClick(View v){
		if (adapter.listener != null) {
			adapter.listener.onItemLongClick(holder.contentBody, holder.coverView, topic);
		}
		return true;
	}
}
