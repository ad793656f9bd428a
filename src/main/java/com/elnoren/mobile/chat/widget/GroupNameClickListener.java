/*
 * Passes a tap on the group-name row to the header's listener, together with the group captured
 * when setGroupData ran. With no listener registered, nothing happens.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.easemob.chat.EMGroup;

class GroupNameClickListener implements View.OnClickListener {
    final ConversationInfoHeader owner;
    final EMGroup group;

    GroupNameClickListener(ConversationInfoHeader conversationInfoHeader,
                           EMGroup eMGroup) {
        this.owner = conversationInfoHeader;
        this.group = eMGroup;
    }


    @Override
    public void onClick(View v) {
        if (owner.infoHeaderListener != null)
            owner.infoHeaderListener.onGroupNameClick(group);

    }
}
