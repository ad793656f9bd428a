/*
 * Cancel button for the remove confirmation that ResourceMenuListener.onRemove builds. It only
 * dismisses that dialog and leaves the resource untouched.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final ResourceMenuListener menuListener;
    final ConfirmDialog dialog;

    CancelDialogClickListener(ResourceMenuListener menuListener, ConfirmDialog dialog) {
        this.menuListener = menuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
