/*
 * Negative-button handler for the single-attachment send dialog: it closes the fragment's current
 * attachmentDialog and sends nothing.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class CancelAttachmentListener implements DialogInterface.OnClickListener {
	final SearchPersonFragment fragment;

	CancelAttachmentListener(SearchPersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.attachmentDialog.dismiss();
	}
}
