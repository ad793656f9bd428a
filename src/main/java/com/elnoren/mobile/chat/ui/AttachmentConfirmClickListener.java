/*
 * Dismisses the owner's send dialog, then hands owner.selectedConversations, the dialog's text and
 * its image items to owner.sendTextAndImages; all of these are read from the owner at the moment
 * the button is pressed.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * Sends the attachment, with the text and images added in the dialog, to the picked chats.
 */
class AttachmentConfirmClickListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;

    AttachmentConfirmClickListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendDialog.dismiss();
        owner.sendTextAndImages(owner.selectedConversations, owner.sendDialog.getText(), owner.sendDialog.getImageItems());
    }
}
