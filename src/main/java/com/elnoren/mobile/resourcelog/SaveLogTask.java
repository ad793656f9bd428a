/*
 * Runs on a worker thread to store one log entry, carrying over the existing entry's top flag and
 * counting repeat saves. It looks up the old row by user, cataid and key, then fills topSign,
 * orderNumber and recordCount from it. It replaces the old row with the new one and trims the
 * user's rows with a limit of 20. Last, it posts SaveLogCallback on the manager's handler so that
 * listeners run on that thread.
 */
package com.elnoren.mobile.resourcelog;

import android.content.Context;

import com.elnoren.mobile.resource.database.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * 1，异步保存日志，并修改置顶等标志
 */
class SaveLogTask implements Runnable {

    final Context context;
    final ResourceLog log;
    final ResourceLogManager owner;

    SaveLogTask(ResourceLogManager owner, Context context, ResourceLog log) {
        this.owner = owner;
        this.context = context;
        this.log = log;
    }

    @Override
    public void run() {
        ResourceLog oldLog = ResourceLogDao.getInstance(context).findResourceLog(log.getUserId(), log.getCataid(), log.getKey());
        if (oldLog != null) {
            log.setTopSign(oldLog.getTopSign());
            // With topSign 0 the entry takes a new number from previousOrderNumber; any other
            // topSign keeps the old order number.
            if (oldLog.getTopSign() == 0) {
                int nextOrderNumber = ResourceLogDao.getInstance(context).previousOrderNumber(log.getUserId());
                log.setOrderNumber(nextOrderNumber);
            } else {
                log.setOrderNumber(oldLog.getOrderNumber());
            }
            // Each save adds one, so an entry stored with count 3 is rewritten with count 4.
            log.setRecordCount(oldLog.getRecordCount() + 1);
        } else {
            // A first save starts with topSign 0, a new order number and a count of 1.
            log.setTopSign(0);
            int nextOrderNumber = ResourceLogDao.getInstance(context).previousOrderNumber(log.getUserId());
            log.setOrderNumber(nextOrderNumber);
            log.setRecordCount(1);
        }
        if (oldLog != null) {
            // The row is replaced by a delete followed by an insert rather than updated in place.
            ResourceLogDao.getInstance(context).deleteLog(log.getUserId(), log.getCataid(), log.getKey());
        }
        ResourceLogDao.getInstance(context).insertLog(log);
        ResourceLogDao.getInstance(context).trimOverflow(log.getUserId(), 20);
        // The callback goes through the handler so that notification happens off this worker
        // thread.
        owner.handler.post(new SaveLogCallback(this));
    }
}
