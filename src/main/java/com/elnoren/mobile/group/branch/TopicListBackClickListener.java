/*
 * Treats any click as the back key by calling the activity's onBackPressed.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TopicListBackClickListener implements View.OnClickListener {
	final TopicListActivity activity;
	TopicListBackClickListener(TopicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
