/*
 * The positive answer of the discard dialog: dismisses the dialog it was given, then calls
 * finishEditing.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/** "Give up this edit": the screen closes the way it does without changes. */
class BackConfirmListener implements DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final ConfirmDialog dialog;

    BackConfirmListener(CreateTopicActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Dismissed before finishEditing so the dialog does not outlive the window of the closing
        // screen.
        dialog.dismiss();
        activity.finishEditing();
    }
}
