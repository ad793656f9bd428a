/*
 * Click handler for the new-topic button of the discussion detail screen. Each click starts
 * DiscussNewActivity from the activity it holds, and the intent carries no extras.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.content.Intent;
import android.view.View;

/** Opens the form for a new topic in the current class. */
class NewDiscussClickListener implements View.OnClickListener {
	final DiscussDetailActivity activity;

	NewDiscussClickListener(DiscussDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DiscussNewActivity.class));
	}
}
