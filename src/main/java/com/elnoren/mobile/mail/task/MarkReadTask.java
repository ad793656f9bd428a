/*
 * Marks every INBOX message read in the local database on a background thread, then on the main
 * thread calls MailManager.syncInbox to queue the INBOX sync and refresh.
 */
package com.elnoren.mobile.mail.task;

import android.os.AsyncTask;

/**
 * 等markInboxRead()执行完毕后再同步收件箱
 */
class MarkReadTask extends AsyncTask {
    final MailManager manager;
    
    MarkReadTask(MailManager manager){
        this.manager=manager;
    }
    
    protected Void runInBackground(Void... params) {
        manager.markInboxRead();
        return null;
    }

    /**
     * Runs on the main thread, where syncInbox only queues background work.
     */
    protected void onMarkReadDone(Void result) {
        manager.syncInbox();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onMarkReadDone((Void)result);
    }
}
