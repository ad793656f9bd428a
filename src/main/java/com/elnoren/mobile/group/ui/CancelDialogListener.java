/*
 * Closes the ConfirmDialog given at construction, not the DialogInterface passed to onClick,
 * whichever button index is clicked.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final GroupListFragment2 fragment;
    final ConfirmDialog dialog;

    CancelDialogListener(GroupListFragment2 fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int idx) {
        // Goes through the stored field, so the dialog that closes is the one given at
        // construction.
        this.dialog.dismiss();
    }
}
