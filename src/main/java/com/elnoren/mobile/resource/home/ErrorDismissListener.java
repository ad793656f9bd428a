/*
 * Closes the error dialog shown by InviteCodeValidateTask by dismissing the dialog passed to
 * onClick, so nothing else changes on that path.
 */
package com.elnoren.mobile.resource.home;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {

    final InviteCodeValidateTask task;

    ErrorDismissListener(InviteCodeValidateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
