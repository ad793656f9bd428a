/*
 * Opens the friend list fragment for a topic's readers, passing the topic id as a string and the
 * read count captured when the row was bound.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.group.Topic;

class ReadCountClickListener implements View.OnClickListener {
	final GroupTopicAdapter adapter;
	final Topic topic;
	final int readCount;
	
	ReadCountClickListener(GroupTopicAdapter adapter, Topic topic, int readCount) {
		this.adapter = adapter;
		this.topic = topic;
		this.readCount = readCount;
	}
	
	@Override
	public void onClick(View v) {
		// Only a BaseActivity2 context can start the fragment; with any other context the tap is
		// ignored.
		if (adapter.context instanceof BaseActivity2) {
			BaseActivity2 ba2 = (BaseActivity2) adapter.context;
			Intent intent = new Intent(adapter.context,
					FriendListFragment.class);
			intent.putExtra("topicId", topic.getId() + "");
			intent.putExtra("readCount", readCount);
			ba2.startFragment(intent);
		}
	}
}
