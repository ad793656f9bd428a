/*
 * Send handler for the single-attachment dialog: it closes the dialog, then forwards the typed
 * text and the chosen images to sendToChat for the selected person.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class SendAttachmentListener2 implements DialogInterface.OnClickListener {
	final SearchPersonFragment fragment;
	final ContactPersonInfo person;

	SendAttachmentListener2(SearchPersonFragment fragment,
			ContactPersonInfo person) {
		this.fragment = fragment;
		this.person = person;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachmentDialog.dismiss();
		// Text and images are read from the same dialog instance that was just dismissed;
		// sendToChat skips empty text and unusable image paths.
		String message = fragment.attachmentDialog.getInputText();
		fragment.sendToChat(person, message, fragment.attachmentDialog.getImageItems());
	}
}
