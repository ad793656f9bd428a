/*
 * Confirm handler for the forward dialog that is shown when there is not exactly one attachment:
 * it closes that dialog, then has the fragment open a chat with the chosen person.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class ForwardConfirmListener2 implements DialogInterface.OnClickListener {
	final SearchPersonFragment fragment;
	final ConfirmDialog dialog;
	final ContactPersonInfo person;

	ForwardConfirmListener2(SearchPersonFragment fragment,
			ConfirmDialog dialog, ContactPersonInfo person) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.person = person;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		// forwardToChat sends an empty message and no images, so no new message bodies are built.
		fragment.forwardToChat(person);
	}
}
