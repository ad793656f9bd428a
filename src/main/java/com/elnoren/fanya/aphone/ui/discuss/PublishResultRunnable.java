/*
 * Applies a publish result on the UI thread: success closes the new-discussion activity, failure
 * shows an error toast, and the progress dialog is dismissed in both cases when present.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.widget.Toast;

import com.elnoren.fanya.aphone.R;

class PublishResultRunnable implements Runnable {
	final PublishThread publishThread;
	final boolean success;

	PublishResultRunnable(PublishThread publishThread, boolean success) {
		this.publishThread = publishThread;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			publishThread.activity.finish();
		} else {
			Toast.makeText(publishThread.activity, R.string.publish_error, Toast.LENGTH_LONG)
					.show();
		}
		if (publishThread.activity.progressDialog != null) {
			publishThread.activity.progressDialog.dismiss();
		}
	}
	
}
