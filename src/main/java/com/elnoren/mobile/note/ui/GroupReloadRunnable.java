package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.branch.GroupManager;

/**
 * Starts loading the group list, with the owner's listener attached, unless the owner is
 * finishing.
 */
class GroupReloadRunnable implements Runnable {
    final GroupLoadRunnable parent;

    GroupReloadRunnable(GroupLoadRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (!parent.owner.isFinishing()) {
            parent.owner.groupManager.addLoadListener(parent.owner.groupListener);
            parent.owner.groupManager.loadGroupList(parent.owner.context, GroupManager.LoadMode.LOAD);
        }
    }
}
