/*
 * Dialog button handler that only dismisses the ConfirmDialog it was built with; the owner
 * reference plays no part in the click.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final ContactPersonListFragment owner;
    final ConfirmDialog dialog;

    DismissDialogListener3(ContactPersonListFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored dialog, not the one passed in by the click.
        this.dialog.dismiss();
    }
}
