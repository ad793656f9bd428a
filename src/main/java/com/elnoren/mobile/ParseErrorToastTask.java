/*
 * Shows the short parse-error toast over the given activity; Android toasts need a Looper thread,
 * normally the main thread.
 */
package com.elnoren.mobile;

import android.widget.Toast;

import com.fanzhou.bookstore.R;

class  ParseErrorToastTask  implements Runnable{
	 ParseErrorToastTask(OpenShareActivity activity) {
		this.activity=activity;
	}
	 final OpenShareActivity activity;
	public void run() {
		Toast.makeText(activity, R.string.parse_parms_error,
				Toast.LENGTH_SHORT).show();
	}
}
