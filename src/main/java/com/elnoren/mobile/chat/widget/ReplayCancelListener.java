/*
 * Cancel button of the single-review replay prompt shown when an mp4 replay URL exists; it only
 * dismisses the dialog.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class ReplayCancelListener implements DialogInterface.OnClickListener{
	final CourseClickListener owner;
	ReplayCancelListener(CourseClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
