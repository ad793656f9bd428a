/*
 * Closes the forward confirmation dialog when the user cancels. It keeps a reference to the
 * fragment but never uses it in the click handler.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final CourseClazzListFragment fragment;
    final ConfirmDialog dialog;

    DismissDialogClickListener(CourseClazzListFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
