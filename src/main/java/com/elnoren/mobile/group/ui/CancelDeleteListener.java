/*
 * Closes the topic delete confirmation when its cancel button is pressed, so nothing is deleted.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final TopicDeleteMenuListener parent;
    final ConfirmDialog dialog;

    CancelDeleteListener(TopicDeleteMenuListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the ConfirmDialog captured at construction, not the DialogInterface passed in.
        this.dialog.dismiss();
    }
}
