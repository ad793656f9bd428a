/*
 * Wraps a call to the activity's submitNotice in a Runnable, so the submit can run later from
 * whatever posts or invokes it.
 */
package com.elnoren.mobile.notify.ui;

/**
 * Sends the notice again once the unfinished recording was discarded.
 */
class SubmitRunnable implements Runnable {

    final CreateNoticeActivity activity;

    SubmitRunnable(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitNotice();
    }
}
