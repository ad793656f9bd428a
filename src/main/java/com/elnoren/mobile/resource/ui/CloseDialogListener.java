/*
 * Dialog button handler that closes the confirm dialog it was built with.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final ResourceHomeFragment.ResourceItemListener owner;
    final ConfirmDialog dialog;

    CloseDialogListener(ResourceHomeFragment.ResourceItemListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog captured at construction, not the DialogInterface passed in, and
        // ignores which button was pressed.
        this.dialog.dismiss();
    }
}
