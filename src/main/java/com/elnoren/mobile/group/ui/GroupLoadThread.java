/*
 * Looks up the group for the signed-in user's id off the main thread, then posts the result to the
 * fragment's handler, where GroupLoadResultRunnable acts on it.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.login.LoginManager;
import com.easemob.chat.EMGroup;

class GroupLoadThread extends Thread {
    final GroupTopicListFragment owner;
    final String groupId;

    GroupLoadThread(GroupTopicListFragment owner, String groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        String myUrl = LoginManager.getInstance(owner.activity).getUserId();
        // The result may be null; it is passed on unchanged.
        final EMGroup emGrp = ChatManager.getGroupIfMember(groupId, myUrl);
        owner.handler.post(new GroupLoadResultRunnable(this, emGrp));
    }
}
