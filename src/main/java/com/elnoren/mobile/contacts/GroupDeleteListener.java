/*
 * On any dialog button click, calls ContactManager.removeMembers with the group name, member list
 * and callback captured when the listener was created.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import java.util.List;

class GroupDeleteListener implements DialogInterface.OnClickListener {

    final ContactManager owner;
    final String groupName;
    final List list;
    final com.fanzhou.task.TaskCallback callback;

    /**
     * Nothing is validated here; empty or null values are passed through as they are.
     */
    GroupDeleteListener(ContactManager owner, String groupName, List list, com.fanzhou.task.TaskCallback callback) {
        this.owner = owner;
        this.groupName = groupName;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removeMembers(groupName, list, callback);
    }
}
