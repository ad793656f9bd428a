/*
 * Positive-button handler for the folder-not-empty dialog; it only dismisses the dialog it was
 * built with, and the delete flow ends there.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final DeleteFolderCheckTask task;
    final ConfirmDialog dialog;

    DismissDialogListener2(DeleteFolderCheckTask task, ConfirmDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
