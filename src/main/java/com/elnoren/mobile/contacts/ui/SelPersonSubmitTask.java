/*
 * Runs the selection submit task in the background, showing a progress bar and a wait message
 * while it works. A result of 1 closes the activity with RESULT_OK.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.view.View;

import com.fanzhou.task.BaseAsyncTask;

class SelPersonSubmitTask extends BaseAsyncTask {
	final SelPersonActivity activity;

	SelPersonSubmitTask(SelPersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.loadingView.setText("请稍等...");
	}

	@Override
	public void onPostExecute(Object data) {
		activity.progressBar.setVisibility(View.GONE);
		// The result must be an Integer; a null result fails when it is unboxed here.
		int result = (Integer) data;
		// Any other result only hides the progress bar and keeps the activity open.
		if (result == 1) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

}
