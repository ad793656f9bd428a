/*
 * Dialog button handler that clears the fragment's list view, reached through the captured
 * listener, and then dismisses the captured ConfirmDialog rather than the dialog passed to
 * onClick.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissClickListener3 implements DialogInterface.OnClickListener {
	final CourseItemActionListener outer;
	final ConfirmDialog dialog;

	DismissClickListener3(CourseItemActionListener listener, ConfirmDialog confirmdialog) {
		outer = listener;
		dialog = confirmdialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int btnIndex) {
		outer.fragment.listView.clear();
		this.dialog.dismiss();
	}
}
