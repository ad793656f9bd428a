/*
 * Runs the owner's clearChatRecord when the clear-chat dialog's button is pressed.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

/**
 * Confirms clearing the chat's messages.
 */
class ClearChatListener implements DialogInterface.OnClickListener {
    final ConversationInfoHeader owner;

    ClearChatListener(ConversationInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is never checked, so this listener fits only the confirm button.
        owner.clearChatRecord();
    }
}
