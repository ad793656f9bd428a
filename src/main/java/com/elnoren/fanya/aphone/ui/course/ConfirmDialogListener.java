/*
 * Positive-button handler that only dismisses its dialog; the button index is ignored and no
 * action is taken on the stored callbacks object.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final StudentCourseFragment.LiveLoaderCallbacks nameDialog;

    ConfirmDialogListener(StudentCourseFragment.LiveLoaderCallbacks nameDialog) {
        this.nameDialog = nameDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
