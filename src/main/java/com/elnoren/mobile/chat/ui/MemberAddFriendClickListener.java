/*
 * Click handler for a group member row that passes its member to the adapter's listener, choosing
 * between the add-friend and remove-friend callback by the status fixed at construction.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class MemberAddFriendClickListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;
    final int status;
    final ContactPersonInfo info;

    MemberAddFriendClickListener(GroupMemberAdapter adapter, int status, ContactPersonInfo info) {
        this.adapter = adapter;
        this.status = status;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // Any nonzero status calls the remove callback; only zero calls add.
            if (status != 0) {
                adapter.listener.onRemoveFriend(info);
            } else {
                adapter.listener.onAddFriend(info);
            }
        }
    }

}
