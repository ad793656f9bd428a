/*
 * Records a group's read time for the current user. A background sync is started only when the
 * group had unread messages and the stored tip row was actually updated.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.dao.GroupMessageTipDao;

class SaveGroupTask implements Runnable {
    final GroupManager manager;
    final String groupId;
    final Context context;
    final long timestamp;

    SaveGroupTask(GroupManager manager, String groupId, Context context, long timestamp) {
        this.manager = manager;
        this.groupId = groupId;
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // Because of short-circuiting, no database write happens when the unread count is zero or
        // less.
        if (manager.getUnreadCount(groupId) > 0
                && GroupMessageTipDao.getInstance(context).updateTime(GroupManager.currentUser.getId(), groupId, timestamp) > 0) {
            manager.startBackgroundSync(context);
        }
    }
}
