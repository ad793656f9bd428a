/*
 * Handles the cancel button of the dialog that asks whether to end a group's silence.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

/**
 * Cancelling "stop silencing?" leaves the group silenced: the switch goes back on.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final CourseDetailHeaderView header;

    CancelDialogListener(CourseDetailHeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Re-checks the switch the user had turned off, then closes the dialog.
        header.silentSwitch.setChecked(true);
        dialog.dismiss();
    }
}
