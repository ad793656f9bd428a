/*
 * Click handler that asks the edit activity to save its changes.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
	final SystemAppEditActivity activity;

	SaveClickListener(SystemAppEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveChanges();
	}
}
