/*
 * Passes a tap on the group-member row to the header listener's onMembersClick. With no listener
 * registered, the tap does nothing.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class MemberClickListener implements View.OnClickListener {
    final ConversationInfoHeader owner;

    MemberClickListener(ConversationInfoHeader conversationInfoHeader) {
        this.owner = conversationInfoHeader;
    }


    @Override
    public void onClick(View v) {
        if (this.owner.infoHeaderListener != null)
            this.owner.infoHeaderListener.onMembersClick();

    }
}
