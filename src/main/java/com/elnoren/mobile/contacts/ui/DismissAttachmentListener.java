/*
 * Negative-button handler for the fragment's attachment send dialog: a click closes whatever
 * dialog is stored in fragment.attachmentDialog.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class DismissAttachmentListener implements DialogInterface.OnClickListener{

	final private GroupMemberFragment fragment;
	
	DismissAttachmentListener(GroupMemberFragment fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachmentDialog.dismiss();
	}
}
