/*
 * Dialog button listener that clears the activity's recording flag and then runs the action it was
 * built with.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final CreateNoticeActivity activity;
    final Runnable action;

    ConfirmDialogListener(CreateNoticeActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is cleared first, so the action already sees recording as stopped.
        activity.isRecording = false;
        action.run();
    }

}
