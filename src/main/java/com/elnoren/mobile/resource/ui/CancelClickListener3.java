/*
 * Negative-button handler for the delete confirmation dialog; it closes the dialog and leaves the
 * selection and the list unchanged.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelClickListener3 implements DialogInterface.OnClickListener {

	final ResourceEditFragment fragment;
	final ConfirmDialog dialog;
	
	CancelClickListener3(ResourceEditFragment fragment, ConfirmDialog dialog){
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses the stored ConfirmDialog, not the DialogInterface argument.
		this.dialog.dismiss();
	}
	
}
