/*
 * Holds the group name and mode given at construction and passes them to GroupCreator's password
 * input on each click.
 */
package com.elnoren.mobile.chat.manager;

import android.view.View;

/**
 * The link of the invitation question: the group is made with a password instead.
 */
class RemoveMemberListener implements View.OnClickListener {
    final GroupCreator owner;
    final String groupName;
    final int mode;

    RemoveMemberListener(GroupCreator owner, String groupName, int mode) {
        this.owner = owner;
        this.groupName = groupName;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        owner.showPasswordInput(groupName, mode);
    }
}
