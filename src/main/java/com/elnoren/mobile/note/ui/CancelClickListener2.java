/*
 * Negative-button handler for the delete confirmation dialog built in
 * NoteBookEditFragment.confirmDelete; it changes no state, so clicking it only closes the dialog.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	final NoteBookEditFragment fragment;

	CancelClickListener2(NoteBookEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog just closes.
	}
}
