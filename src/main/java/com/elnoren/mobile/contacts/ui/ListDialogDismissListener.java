/*
 * Dialog button handler that dismisses the ConfirmDialog it was constructed with, not the
 * DialogInterface passed to onClick, whichever button fired.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class ListDialogDismissListener implements DialogInterface.OnClickListener {

    final ContactSelectActivity owner;
    final ConfirmDialog dialog;

    ListDialogDismissListener(ContactSelectActivity owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
