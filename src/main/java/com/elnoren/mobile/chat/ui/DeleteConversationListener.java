/*
 * On a dialog click, makes the owning fragment quit the conversation's group, passing whether it
 * is the user's own group. It then resets the fragment's state view.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ConversationInfo;

class DeleteConversationListener implements DialogInterface.OnClickListener {
    final MyGroupChatFragment owner;
    final ConversationInfo info;

    DeleteConversationListener(MyGroupChatFragment owner, ConversationInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.quitGroup(info.getId(), info.isMyGroup());
        owner.stateView.reset();
    }
}
