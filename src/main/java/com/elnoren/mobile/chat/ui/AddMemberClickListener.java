/*
 * Click handler for the grid's add-member cell that calls the adapter's member listener, if one is
 * set, and only prints the stack trace of any exception the listener throws.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class AddMemberClickListener implements View.OnClickListener {
    final GroupMemberGridAdapter adapter;
    AddMemberClickListener(GroupMemberGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            if (adapter.memberListener != null) {
                adapter.memberListener.onAddMember();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
