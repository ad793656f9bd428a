/*
 * Opens a topic's reader list when the adapter's context is a BaseActivity2. It builds an intent
 * aimed at FriendListFragment that carries the topic id as a string and the read person count,
 * then asks the activity to start it as a fragment. With any other context the click does nothing.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.ui.FriendListFragment;

class TopicReadersClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	final Topic topic;
	TopicReadersClickListener(TopicAdapter adapter,Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	public void onClick(View v) {
		if (adapter.context instanceof BaseActivity2) {
			BaseActivity2 activity = (BaseActivity2) adapter.context;
			Intent intent = new Intent(adapter.context, FriendListFragment.class);
			intent.putExtra("topicId", topic.getId() + "");
			intent.putExtra("readCount", topic.getReadPersonCount());
			activity.startFragment(intent);
		}
	}

}
