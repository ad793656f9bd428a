/*
 * Handles the unsubscribe dialog's negative button: it dismisses the ConfirmDialog it holds,
 * leaving the subscription as it is.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class UnsubscribeCancelListener implements DialogInterface.OnClickListener {
    final GroupFolderFragment fragment;
    final ConfirmDialog dialog;

    UnsubscribeCancelListener(GroupFolderFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored dialog, not the DialogInterface argument.
        this.dialog.dismiss();
    }
}
