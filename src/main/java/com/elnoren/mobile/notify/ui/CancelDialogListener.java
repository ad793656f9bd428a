/*
 * Dialog button listener that, on any button, has the activity drop the recorded voice through
 * onVoiceDeleted.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final CreateNoticeActivity activity;

    CancelDialogListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onVoiceDeleted();
    }

}
