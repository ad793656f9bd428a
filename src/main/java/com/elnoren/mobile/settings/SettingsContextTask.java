/*
 * A ContextTask built from a SettingsActivity and a Context; the context goes to the base class
 * and the activity is kept for onTrigger.
 */
package com.elnoren.mobile.settings;

import android.content.Context;

import com.fanzhou.util.ContextTask;

class SettingsContextTask extends ContextTask {
	
	final SettingsActivity activity;

	SettingsContextTask(SettingsActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onTrigger() {
		if (activity.hasPendingUpdate) {
		}
	}

}
