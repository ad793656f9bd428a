/*
 * Dismisses the owner's send dialog and does nothing more; owner.sendDialog is read when the
 * button is pressed, so it must be set before the dialog can be shown.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * Closes the dialog of sending an attachment; the picks stay.
 */
class AttachmentCancelClickListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;

    AttachmentCancelClickListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendDialog.dismiss();
    }
}
