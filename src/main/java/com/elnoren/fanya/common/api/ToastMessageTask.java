/*
 * Shows a given message as a short toast when run; a null or empty message shows nothing, so
 * callers may pass it unchecked.
 */
package com.elnoren.fanya.common.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows the server's message; posted to the UI thread by the API calls. */
class ToastMessageTask implements Runnable {
	final Context context;
	final String message;

	ToastMessageTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
