/*
 * Runs on a worker thread to apply a changed log entry to the row already stored for the same
 * user, cataid and key. It keeps the stored record count and picks a new order number only when
 * topSign switches. It then replaces the row, trims the user's rows with a limit of 20 and posts
 * UpdateLogCallback. If no row exists, nothing is written and no callback is posted.
 */
package com.elnoren.mobile.resourcelog;

import android.content.Context;

import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * 更新日志
 *
 */
class UpdateLogTask implements Runnable {

    final Context context;
    final ResourceLog log;
    final ResourceLogManager owner;

    UpdateLogTask(ResourceLogManager owner, Context context, ResourceLog log) {
        this.owner = owner;
        this.context = context;
        this.log = log;
    }

    @Override
    public void run() {
        // 修改资料标记
        ResourceLog oldLog = ResourceLogDao.getInstance(context).findResourceLog(log.getUserId(), log.getCataid(), log.getKey());
        if (oldLog != null) {
            // An update never changes the count; only SaveLogTask increments it.
            log.setRecordCount(oldLog.getRecordCount());
            if (oldLog.getTopSign() == 0) {
                // A switch from 0 to 1 takes nextOrderNumber, and a switch from nonzero to 0 takes
                // previousOrderNumber. When topSign is unchanged, the incoming log's own order
                // number is written as given.
                if (log.getTopSign() == 1) {
                    int nextOrderNumber = ResourceLogDao.getInstance(context).nextOrderNumber(log.getUserId());
                    log.setOrderNumber(nextOrderNumber);
                }
            } else {
                if (log.getTopSign() == 0) {
                    int nextOrderNumber = ResourceLogDao.getInstance(context).previousOrderNumber(log.getUserId());
                    log.setOrderNumber(nextOrderNumber);
                }
            }
            // The stored row is replaced by a delete followed by an insert, the same as in
            // SaveLogTask.
            ResourceLogDao.getInstance(context).deleteLog(log.getUserId(), log.getCataid(), log.getKey());
            ResourceLogDao.getInstance(context).insertLog(log);
            ResourceLogDao.getInstance(context).trimOverflow(log.getUserId(), 20);
            owner.handler.post(new UpdateLogCallback(this));
        }
    }

}
