/*
 * Dialog button listener that closes its dialog; it stores the InviteCodeCheckTask that created
 * it.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
		
	final InviteCodeCheckTask task;
	
	DismissDialogListener(InviteCodeCheckTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
