/*
 * Dismisses the ConfirmDialog it was built with when its button is clicked, and does nothing else,
 * so the owner fragment's selected conversations are left unchanged.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Closes the forward question; the picks stay.
 */
class ForwardCancelListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;
    final ConfirmDialog dialog;

    ForwardCancelListener(SelectConversationFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // This closes the ConfirmDialog stored at construction, not the DialogInterface that the
        // callback receives.
        dialog.dismiss();
    }
}
