/*
 * Dialog button handler that dismisses the ConfirmDialog it was built with, not the
 * DialogInterface that onClick receives, whichever button fired.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class GroupDialogDismissListener implements DialogInterface.OnClickListener {

    final SystemContactsFragment outer;
    final ConfirmDialog dialog;

    GroupDialogDismissListener(SystemContactsFragment outer, ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
