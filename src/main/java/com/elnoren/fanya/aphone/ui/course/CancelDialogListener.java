/*
 * Dialog button handler that only dismisses the dialog it is attached to; which button was pressed
 * is ignored and nothing else happens.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final StudentCourseFragment.LiveLoaderCallbacks nameDialog;

    CancelDialogListener(StudentCourseFragment.LiveLoaderCallbacks nameDialog) {
        this.nameDialog = nameDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
