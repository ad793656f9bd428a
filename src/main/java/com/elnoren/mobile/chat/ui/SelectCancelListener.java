/*
 * Cancel button of the send question: it dismisses the ConfirmDialog handed to its constructor,
 * not the interface onClick receives, and sends nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Closes the send question; the picks stay.
 */
class SelectCancelListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;
    final ConfirmDialog dialog;

    SelectCancelListener(SelectConversationFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
