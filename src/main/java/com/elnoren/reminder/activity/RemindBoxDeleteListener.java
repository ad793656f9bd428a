/*
 * Dialog click handler built for one row.
 */
package com.elnoren.reminder.activity;

import android.content.DialogInterface;

/**
 * "确定" of the delete question: deletes the reminder at the asked row.
 */
class RemindBoxDeleteListener implements DialogInterface.OnClickListener {

    final RemindBoxActivity activity;
    /**
     * Captured when the question is built; onClick passes it straight to deleteReminder.
     */
    final int position;

    RemindBoxDeleteListener(RemindBoxActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteReminder(position);
        dialog.dismiss();
    }
}
