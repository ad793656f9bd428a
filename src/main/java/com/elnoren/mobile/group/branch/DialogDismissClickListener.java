/*
 * Dialog button handler that closes the ConfirmDialog it was built with, whatever button was
 * pressed.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;
    final TopicListFragment fragment;

    DialogDismissClickListener(TopicListFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked, and the stored ConfirmDialog is dismissed rather
        // than the DialogInterface passed in.
        this.confirmDialog.dismiss();
    }
}
