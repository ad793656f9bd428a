/*
 * Positive-button handler of the attachment send dialog. It reads the typed message and chosen
 * images from the dialog, makes the clicked person the only selected person and starts the forward
 * chat.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class SendAttachmentListener implements DialogInterface.OnClickListener{

	final private GroupMemberFragment fragment;
	
	final private ContactPersonInfo info;
	
	SendAttachmentListener(GroupMemberFragment fragment, ContactPersonInfo info) {
        this.fragment = fragment;
		this.info = info;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachmentDialog.dismiss();
		String msg = fragment.attachmentDialog.getMessage();
		// Clearing first means startChat sends to this person alone, plus any selected groups.
		fragment.selectedPersons.clear();
		fragment.selectedPersons.add(info);
		fragment.startChat(msg, fragment.attachmentDialog.getImageList());
	}
}
