/*
 * Runnable that calls SettingsActivity.refreshSettings each time it runs.
 */
package com.elnoren.mobile.settings;

class SettingsActivityRunnable implements Runnable {
	
	final SettingsActivity activity;
	
	SettingsActivityRunnable(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshSettings();
	}

}
