/*
 * Cancel button of the remove-member dialog: it dismisses the ConfirmDialog it was given, not the
 * interface passed to onClick, and changes nothing else.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Keeps the member of the class chat.
 */
class RemoveMemberCancelListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;
    final ConfirmDialog dialog;

    RemoveMemberCancelListener(CourseGroupDetailFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
