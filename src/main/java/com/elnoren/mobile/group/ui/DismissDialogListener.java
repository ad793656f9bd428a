/*
 * Click listener that dismisses the ConfirmDialog it was given and does nothing else, whichever
 * button was pressed.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final CreateTopicActivity activity;
    final ConfirmDialog dialog;
    
    DismissDialogListener(CreateTopicActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
