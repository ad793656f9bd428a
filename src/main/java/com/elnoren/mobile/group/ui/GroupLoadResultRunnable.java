/*
 * Runs on the fragment's handler after the background group lookup and chooses what happens next.
 */
package com.elnoren.mobile.group.ui;

import com.easemob.chat.EMGroup;

class GroupLoadResultRunnable implements Runnable {
    final GroupLoadThread parent;
    final EMGroup group;

    GroupLoadResultRunnable(GroupLoadThread parent, EMGroup group) {
        this.parent = parent;
        this.group = group;
    }

    @Override
    public void run() {
        // Stops if the activity is finishing or the fragment is detached, so no dialog or chat is
        // started for a screen that is going away.
        if (parent.owner.activity.isFinishing() || !parent.owner.isAdded()) {
            return;
        }
        // A null lookup result leads to the add-member dialog; any group leads to the chat thread.
        if (group == null) {
            parent.owner.showAddMemberDialog(parent.groupId);
        } else {
            parent.owner.startChatThread(parent.groupId);
        }
    }
}
