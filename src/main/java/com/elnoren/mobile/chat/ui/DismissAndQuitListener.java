/*
 * Positive-button handler of the plain forward confirmation. It closes its dialog, then calls
 * forwardSingle to forward the fragment's stored messages and attachments to the one conversation
 * it was built with.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

class DismissAndQuitListener implements DialogInterface.OnClickListener {

    final MyGroupChatFragment owner;
    final ConfirmDialog dialog;
    final ConversationInfo conversation;

    DismissAndQuitListener(MyGroupChatFragment owner,ConfirmDialog dialog,ConversationInfo conversation) {
        this.owner = owner;
        this.dialog = dialog;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        dialog.dismiss();
        owner.forwardSingle(conversation);
    }
}
