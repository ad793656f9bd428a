/*
 * Click handler that closes the edit activity without saving.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SystemAppEditActivity activity;

	FinishClickListener(SystemAppEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
