/*
 * Runnable that asks the activity to update its notice when run.
 */
package com.elnoren.mobile.notify.ui;

class ReloadRunnable implements Runnable {

    final CreateNoticeActivity activity;

    ReloadRunnable(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateNotice();
    }

}
