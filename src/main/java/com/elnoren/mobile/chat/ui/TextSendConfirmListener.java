/*
 * Confirm button of the text-send dialog. After dismissing sendDialog, it reads the typed text and
 * image items from that same dialog and passes them, with the body it was built with, to
 * sendBodyAndImages for the picked chats.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.bean.ChatMessageBody;

/**
 * Sends the text, with the text and images added in the dialog, to the picked chats.
 */
class TextSendConfirmListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;
    final ChatMessageBody body;

    TextSendConfirmListener(SelectConversationFragment owner, ChatMessageBody body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendDialog.dismiss();
        owner.sendBodyAndImages(owner.selectedConversations, owner.sendDialog.getText(), body, owner.sendDialog.getImageItems());
    }
}
