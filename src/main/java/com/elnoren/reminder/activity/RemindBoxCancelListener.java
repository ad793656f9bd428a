/*
 * Dialog click handler that only dismisses the dialog it was called from, whichever button was
 * pressed.
 */
package com.elnoren.reminder.activity;

import android.content.DialogInterface;

/**
 * "取消" of the delete question: closes the question and keeps the reminder.
 */
class RemindBoxCancelListener implements DialogInterface.OnClickListener {

    final RemindBoxActivity activity;

    RemindBoxCancelListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
