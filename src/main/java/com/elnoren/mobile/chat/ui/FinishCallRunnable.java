/*
 * Calls finish on the VoiceCallActivity it was built with, whenever it is run.
 */
package com.elnoren.mobile.chat.ui;

/**
 * Closes the call screen once the call is over.
 */
class FinishCallRunnable implements Runnable {
    final VoiceCallActivity activity;

    FinishCallRunnable(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
