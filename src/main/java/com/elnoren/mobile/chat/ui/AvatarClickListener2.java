/*
 * Avatar click handler for one grid member that opens that member's user info screen, but only
 * while the adapter is not in edit mode.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class AvatarClickListener2 implements View.OnClickListener {
    final GroupMemberGridAdapter adapter;
    final GroupMember member;
    AvatarClickListener2(GroupMemberGridAdapter adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }
    @Override
    public void onClick(View v) {
        if (!adapter.editable) {
            try {
                // A uid that is not a decimal int throws here, so the click is dropped after its
                // stack trace prints.
                int uid = Integer.parseInt(member.getUid());
                adapter.startUserInfo(uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
