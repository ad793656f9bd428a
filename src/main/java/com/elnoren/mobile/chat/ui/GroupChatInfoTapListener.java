/*
 * On each tap, passes the stored GroupChatInfo to the activity's openGroupChat, the same call that
 * GroupChatInfoClickListener makes.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.bean.GroupChatInfo;

class GroupChatInfoTapListener implements View.OnClickListener {
    final GroupChatInfo info;
    final ChattingActivity activity;

    GroupChatInfoTapListener(ChattingActivity activity, GroupChatInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        activity.openGroupChat(info);
    }
}
