/*
 * Confirm button of the send question: it closes the dialog first, then forwards to the picker's
 * selectedConversations as they are at the moment of the click.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Sends what the picker was given to the picked chats.
 */
class SelectConfirmListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;
    final ConfirmDialog dialog;

    SelectConfirmListener(SelectConversationFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        owner.forwardMessagesAndAttachments(owner.selectedConversations);
    }
}
