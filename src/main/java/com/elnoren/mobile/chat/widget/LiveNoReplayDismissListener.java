/*
 * Confirm button of the notice shown when a single-review ended live has no mp4 replay URL; it
 * dismisses the dialog.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class LiveNoReplayDismissListener implements DialogInterface.OnClickListener{
	final CourseClickListener owner;
	LiveNoReplayDismissListener(CourseClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
