/*
 * Dialog click handler that does nothing but dismiss the dialog, whichever button was pressed.
 */
package com.elnoren.reminder.activity;

import android.content.DialogInterface;

/**
 * "取消" of the delete question on the detail screen: keeps the reminder.
 */
class RemindDetailCancelListener implements DialogInterface.OnClickListener {

    final RemindDetailActivity activity;

    RemindDetailCancelListener(RemindDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
