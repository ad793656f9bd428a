/*
 * Receives the outcome of sending a greeting message. Success and progress are ignored, and on
 * error a warning naming the task's user is logged.
 */
package com.elnoren.mobile.group.ui;

import android.util.Log;

import com.easemob.EMCallBack;

/** How the greeting to a newly accepted friend went; a failure is only logged. */
class WelcomeMessageCallback implements EMCallBack {
    /**
     * Kept only so the log line can name the user the greeting was for.
     */
    final SendWelcomeMessageTask task;

    WelcomeMessageCallback(SendWelcomeMessageTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String message) {
        Log.w("WelcomeMessage", "greeting to " + task.userName + " not sent: " + message);
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
