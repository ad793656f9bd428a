/*
 * Confirm handler of the single-attachment send dialog. It dismisses the fragment's
 * attachmentDialog, then reads the typed note and selected images from that same dialog. It
 * forwards them, with the attachment, to its one conversation.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ConversationInfo;

class ForwardConfirmListener implements DialogInterface.OnClickListener {


    final MyGroupChatFragment owner;

    final ConversationInfo conversation;

    ForwardConfirmListener(MyGroupChatFragment owner,ConversationInfo conversation) {
        this.conversation = conversation;
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        owner.attachmentDialog.dismiss();
        final String msg = owner.attachmentDialog.getInputText();
        owner.forwardToConversation(conversation, msg,owner.attachmentDialog.getSelectedImages());

    }
}
