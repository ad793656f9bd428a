/*
 * Cancel handler for the forward confirmation dialog: it dismisses the ConfirmDialog given at
 * construction.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener4 implements DialogInterface.OnClickListener {
	final SearchPersonFragment fragment;
	final ConfirmDialog dialog;

	DismissDialogListener4(SearchPersonFragment fragment, ConfirmDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses the stored field, not the callback parameter that shadows it.
		this.dialog.dismiss();
	}
}
