/*
 * Closes a ConfirmDialog when one of its buttons is clicked.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener5 implements DialogInterface.OnClickListener {
    final GroupTopicListFragment owner;
    final ConfirmDialog dialog;

    DismissDialogListener5(GroupTopicListFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field shadows the parameter, so this.dialog is the ConfirmDialog captured at
        // construction.
        this.dialog.dismiss();
    }
}
