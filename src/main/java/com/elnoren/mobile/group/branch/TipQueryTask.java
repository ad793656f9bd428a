/*
 * Reads whether tips are suppressed for a group and the current user, then posts the answer to the
 * given handler through TipResultNotifier.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.group.dao.GroupMessageTip;
import com.elnoren.mobile.group.dao.GroupMessageTipDao;

class TipQueryTask implements Runnable {
    final GroupManager manager;
    final Context context;
    final String groupId;
    final Handler handler;
    final Context callerContext;
    final GroupManager.OperationListener callback;

    TipQueryTask(GroupManager manager, Context context, String groupId,
                 Handler handler, Context callerContext, GroupManager.OperationListener callback) {
        this.manager = manager;
        this.context = context;
        this.groupId = groupId;
        this.handler = handler;
        this.callerContext = callerContext;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean result = true;
        GroupMessageTip tip = GroupMessageTipDao.getInstance(context).getTip(GroupManager.currentUser.getId(), groupId);
        // Only a stored flag of exactly 1 counts as suppressed, and a missing row reads as false,
        // so the initial true is always replaced.
        if (tip != null) {
            result = tip.getSuppressTip() == 1;
        } else {
            result = false;
        }
        // Posting moves the callback onto the handler's thread.
        handler.post(new TipResultNotifier(this, result));
    }
}
