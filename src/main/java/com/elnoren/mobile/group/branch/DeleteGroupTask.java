/*
 * Deletes a group's local state and is meant to run off the caller's thread. A plain group loses
 * its stored message tip, while a folder goes through the manager's folder deletion. The matching
 * node is then unlinked from its parent's child list, and a background sync and a loading-change
 * notice follow.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.dao.GroupMessageTipDao;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.StringUtils;

import java.util.Iterator;

class DeleteGroupTask implements Runnable {
    final GroupManager manager;
    final Group group;
    final Context context;

    DeleteGroupTask(GroupManager manager, Group group, Context context) {
        this.manager = manager;
        this.group = group;
        this.context = context;
    }

    @Override
    public void run() {
        // An isFolder of 0 marks a plain group and 1 marks a folder; any other value skips both
        // branches but still reaches the unlink step below.
        if (group.getIsFolder() == 0) {
            GroupMessageTipDao.getInstance(context).deleteTip(GroupManager.currentUser.getId(), group.getId());
        } else if (group.getIsFolder() == 1) {
            manager.deleteGroupFromFolderTask(context, group);
        }
        Group existing = manager.findGroup(group.getId());
        if (existing != null && existing.getIsFolder() != -65409) {
            // Only the first child whose id equals the found node's id is removed; the loop stops
            // right after that removal.
            Iterator<Group> iterator = existing.getParent().getList().iterator();
            while (iterator.hasNext()) {
                if (StringUtils.isEqual(iterator.next().getId(), existing.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        manager.startBackgroundSync(context);
        LoadingManager.getInstance().notifyChange(1);
    }
}
