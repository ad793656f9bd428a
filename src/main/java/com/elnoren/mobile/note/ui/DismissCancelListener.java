/*
 * Closes the confirmation dialog when its negative button is pressed, by dismissing the
 * ConfirmDialog it was built with.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissCancelListener implements DialogInterface.OnClickListener {
    final GroupFolderFragment fragment;
    final ConfirmDialog dialog;

    DismissCancelListener(GroupFolderFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored ConfirmDialog, not the DialogInterface passed in.
        this.dialog.dismiss();
    }
}
