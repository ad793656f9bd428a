/*
 * Delete-button handler for one member cell in the grid that reports the member's uid and flat
 * list index to the member listener.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupMember;

class DeleteMemberClickListener implements View.OnClickListener {
    final GroupMemberGridAdapter adapter;
    final GroupMember member;
    final int position;
    final int index;
    DeleteMemberClickListener(GroupMemberGridAdapter adapter, GroupMember member, int position, int index) {
        this.adapter = adapter;
        this.member = member;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (adapter.memberListener != null) {
            // The flat index treats each grid row as four cells, so row 2, cell 1 gives 2 * 4 + 1
            // = 9; the last argument is always 1.
            adapter.memberListener.onMemberDelete(member.getUid(), position * 4 + index, 1);
        }
    }
}
