/*
 * Dialog click handler that dismisses the question first and then calls the activity's
 * deleteReminder.
 */
package com.elnoren.reminder.activity;

import android.content.DialogInterface;

/**
 * "确定" of the delete question on the detail screen: deletes the reminder and closes.
 */
class RemindDetailConfirmListener implements DialogInterface.OnClickListener {

    final RemindDetailActivity activity;

    RemindDetailConfirmListener(RemindDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Runs after dismiss, so the question is already gone whatever deleteReminder does to the
        // screen.
        activity.deleteReminder();
    }
}
