/*
 * Shows the fixed R.string.error_data text as a short toast each time it runs, whatever the
 * failure was.
 */
package com.elnoren.fanya.common.api;

import android.content.Context;
import android.widget.Toast;

import com.elnoren.fanya.aphone.R;

/** Tells the user that a request failed; posted to the UI thread by the API calls. */
class ToastErrorTask implements Runnable {
	final Context context;

	ToastErrorTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Toast.makeText(context, R.string.error_data, Toast.LENGTH_SHORT).show();
	}
}
