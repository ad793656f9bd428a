/*
 * Removes one resource from the activity's adapter, updates the empty view, then sends a broadcast
 * whose action is the edit activity's class name.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.resource.Resource;

class EditBroadcastRunnable implements Runnable {
	final SystemAppActivity activity;
	final Resource resource;

	EditBroadcastRunnable(SystemAppActivity activity, Resource resource) {
		this.activity = activity;
		this.resource = resource;
	}

	@Override
	public void run() {
		activity.adapter.remove(resource);
		activity.updateEmptyView();
		// The broadcast carries only an action and no extras, so receivers learn that a change
		// happened but not which resource changed.
		Intent broadcast = new Intent();
		broadcast.setAction("com.elnoren.mobile.resource.ui.SystemAppEditActivity");
		activity.sendBroadcast(broadcast);
	}
}
