/*
 * Handles the cancel button of the delete confirmation built in InviteUnitPopup.confirmDelete: a
 * click only dismisses the held dialog and leaves the unit list and loaders untouched.
 */
package com.elnoren.mobile.resource.home;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final InviteUnitPopup owner;
    final ConfirmDialog dialog;

    DialogDismissListener(InviteUnitPopup owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
