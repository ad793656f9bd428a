/*
 * Click handler that opens the group chat described by the GroupChatInfo given at construction, by
 * passing it to the activity's openGroupChat.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.bean.GroupChatInfo;

class GroupChatInfoClickListener implements View.OnClickListener {
    final ChattingActivity activity;
    final GroupChatInfo info;

    GroupChatInfoClickListener(ChattingActivity activity, GroupChatInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        activity.openGroupChat(info);
    }
}
