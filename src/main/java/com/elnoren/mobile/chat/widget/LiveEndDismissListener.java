/*
 * Confirm button of the no-replay notice shown for an ended live whose ifreview is 1; it only
 * dismisses the dialog.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class LiveEndDismissListener implements DialogInterface.OnClickListener{
	final CourseClickListener owner;
	LiveEndDismissListener(CourseClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
