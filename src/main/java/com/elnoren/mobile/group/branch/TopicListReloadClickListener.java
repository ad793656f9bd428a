/*
 * Restarts loading of the topic list by calling the activity's loadTopics on each click.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TopicListReloadClickListener implements View.OnClickListener {
	final TopicListActivity activity;
	TopicListReloadClickListener(TopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadTopics();
	}

}
