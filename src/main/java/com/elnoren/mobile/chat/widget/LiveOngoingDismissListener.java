/*
 * Confirm button of the live-in-progress notice shown when the viewer hosts a mode type 1 live; it
 * dismisses the dialog.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class LiveOngoingDismissListener implements DialogInterface.OnClickListener{
	final CourseClickListener owner;
	LiveOngoingDismissListener(CourseClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
