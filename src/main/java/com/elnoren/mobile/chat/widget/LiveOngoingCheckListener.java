/*
 * Confirm button of the live-in-progress notice reached through live status 1 when the viewer is
 * the host; it dismisses the dialog.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class LiveOngoingCheckListener implements DialogInterface.OnClickListener{
	final CourseClickListener owner;
	LiveOngoingCheckListener(CourseClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
