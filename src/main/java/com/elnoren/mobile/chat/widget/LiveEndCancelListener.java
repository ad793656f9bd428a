/*
 * Cancel button of the ended-live replay prompt shown for review counts other than 1; it only
 * dismisses the dialog.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class LiveEndCancelListener implements  DialogInterface.OnClickListener{
	final CourseClickListener owner;
	LiveEndCancelListener(CourseClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
