/*
 * Row tap handler for the group list. It fetches the tapped item from the adapter view and passes
 * it to openConversation, which either opens the forward dialog or opens the chat.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final MyGroupChatFragment owner;
    GroupItemClickListener(MyGroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        ConversationInfo conversationInfo = (ConversationInfo) parent.getItemAtPosition(position);
        // A position whose item is null is ignored.
        if (conversationInfo != null) {
            owner.openConversation(conversationInfo);
        }
    }
}
