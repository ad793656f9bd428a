/*
 * Handles the confirm button of a delete dialog: it asks the owning popup to delete the held
 * invite unit and then dismisses the dialog it was built with.
 */
package com.elnoren.mobile.resource.home;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.resource.InviteUnit;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final InviteUnitPopup owner;
    final InviteUnit unit;
    final ConfirmDialog dialog;

    ConfirmDeleteListener(InviteUnitPopup owner, InviteUnit unit, ConfirmDialog dialog) {
        this.owner = owner;
        this.unit = unit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.deleteUnit(unit);
        dialog.dismiss();
    }
}
