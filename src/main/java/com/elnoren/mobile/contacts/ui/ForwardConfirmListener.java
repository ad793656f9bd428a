/*
 * Positive-button handler of the forward confirmation: it closes the dialog, makes the clicked
 * person the only selected person and starts the chat screen through the fragment.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class ForwardConfirmListener implements DialogInterface.OnClickListener{

	final private GroupMemberFragment fragment;
	
	final private ConfirmDialog dialog;
	
	final private ContactPersonInfo info;
	
	ForwardConfirmListener(GroupMemberFragment fragment, ConfirmDialog dialog, ContactPersonInfo info) {
        this.fragment = fragment;
		this.dialog = dialog;
		this.info = info;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		// Clearing first means sendSelection sees only this person, plus any selected groups.
		fragment.selectedPersons.clear();
		fragment.selectedPersons.add(info);
		fragment.sendSelection();
	}
}
