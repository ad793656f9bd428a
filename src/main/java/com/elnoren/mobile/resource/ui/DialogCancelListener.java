/*
 * Negative-button handler for the remove-collection confirmation: it only dismisses the dialog it
 * was built with, so the resource is never deleted through this path.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final SubjectListFragment host;
    final ConfirmDialog dialog;

    DialogCancelListener(SubjectListFragment fragment, ConfirmDialog dialog) {
        host = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

}
