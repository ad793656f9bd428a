/*
 * Negative-button handler of the publish confirmation: it only dismisses the dialog, so declining
 * leaves the activity's state as it was and nothing is published.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class PublishDialogCancelListener implements DialogInterface.OnClickListener {

    final PublishResourceActivity activity;
    final ConfirmDialog dialog;

    PublishDialogCancelListener(PublishResourceActivity act, ConfirmDialog dialog) {
        activity = act;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
