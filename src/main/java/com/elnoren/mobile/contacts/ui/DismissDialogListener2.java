/*
 * Cancel handler for the forward confirmation. A click dismisses the ConfirmDialog given at
 * construction, not the DialogInterface passed to onClick.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener2 implements DialogInterface.OnClickListener{

	final private GroupMemberFragment fragment;
	
	final private ConfirmDialog dialog;
	
	DismissDialogListener2(GroupMemberFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
		this.dialog = dialog;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
