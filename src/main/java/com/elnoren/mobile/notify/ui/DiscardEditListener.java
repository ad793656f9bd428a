/*
 * Dismisses the dialog first, then finishes the activity it was given. Nothing is saved or sent
 * here.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

/**
 * "确定" on the discard question: leaves the editor without sending.
 */
class DiscardEditListener implements DialogInterface.OnClickListener {

    final CreateNoticeActivity activity;

    DiscardEditListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
