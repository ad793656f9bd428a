/*
 * Positive-button handler of the publish confirmation: it dismisses the dialog before telling the
 * activity that publishing was confirmed, so the dialog is already closed whatever the activity
 * does next.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class PublishConfirmDialogListener implements DialogInterface.OnClickListener {

    final PublishResourceActivity activity;
    final ConfirmDialog dialog;

    PublishConfirmDialogListener(PublishResourceActivity act, ConfirmDialog dialog) {
        activity = act;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        activity.onPublishConfirmed();
    }
}
