/*
 * Runnable that closes the activity's attachment panel when run.
 */
package com.elnoren.mobile.notify.ui;

class PickFileRunnable implements Runnable {

    final CreateNoticeActivity activity;

    PickFileRunnable(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideAttachmentPanel();
    }

}
