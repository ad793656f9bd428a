/*
 * Writes a group's suppress-tip flag for the current user as 1 or 0. It then posts the outcome
 * through the manager's handler to SuppressCallbackTask.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.dao.GroupMessageTipDao;

class SuppressTipTask implements Runnable {
    final GroupManager manager;
    final Context context;
    final String groupId;
    final boolean suppress;
    final Context callerContext;
    final GroupManager.BooleanResultListener callback;

    SuppressTipTask(GroupManager manager, Context context, String groupId,
                    boolean suppress, Context callerContext, GroupManager.BooleanResultListener callback) {
        this.manager = manager;
        this.context = context;
        this.groupId = groupId;
        this.suppress = suppress;
        this.callerContext = callerContext;
        this.callback = callback;
    }

    @Override
    public void run() {
        // When a row changed, the outcome is the requested value. When none changed, it is false
        // for a suppress request and true for an unsuppress request; for example, an unsuppress
        // with no stored row reports true.
        boolean result = true;
        if (GroupMessageTipDao.getInstance(context).updateSuppressTip(GroupManager.currentUser.getId(), groupId, suppress ? 1 : 0) > 0) {
            result = suppress;
            // A sync starts only after a real write.
            manager.startBackgroundSync(context);
        } else if (suppress) {
            result = false;
        }
        manager.handler.post(new SuppressCallbackTask(this, result));
    }
}
