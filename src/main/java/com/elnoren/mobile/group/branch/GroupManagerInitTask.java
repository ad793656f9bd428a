/*
 * Updates the manager's message tips for the context, then posts ReleaseGroupsTask to the
 * manager's handler, so that step follows the tips update.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

class GroupManagerInitTask implements Runnable {
    final GroupManager manager;
    final Context context;

    GroupManagerInitTask(GroupManager groupManager, Context context) {
        this.manager = groupManager;
        this.context = context;
    }

    public void run() {
        manager.updateMessageTips(context);
        manager.handler.post(new ReleaseGroupsTask(this));
    }
}
