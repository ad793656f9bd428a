/*
 * Relays message 1 to the fragment's refreshConversations, so callers can coalesce or delay
 * refreshes by removing and re-sending that message.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Message;

class GroupChatHandler extends Handler {

    final MyGroupChatFragment owner;

    GroupChatHandler(final MyGroupChatFragment owner) {
        this.owner = owner;

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.refreshConversations();
        }
    }
}
