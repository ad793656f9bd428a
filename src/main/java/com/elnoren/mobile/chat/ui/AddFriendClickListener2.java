/*
 * Click handler for one member cell in the group member grid that passes that member's uid to the
 * adapter's member listener as a member click, doing nothing when no listener is set.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class AddFriendClickListener2 implements View.OnClickListener {
    final GroupMemberGridAdapter adapter;
    final GroupMember member;

    AddFriendClickListener2(GroupMemberGridAdapter adapter, GroupMember member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (adapter.memberListener != null) {
            adapter.memberListener.onMemberClick(member.getUid());
        }
    }
}
