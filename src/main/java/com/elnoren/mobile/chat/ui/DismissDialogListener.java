/*
 * Dialog button handler that only dismisses the ConfirmDialog it was given, whichever button was
 * clicked; the stored activity is not used when handling the click.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ConversationGroupDetailActivity activity;
    final ConfirmDialog dialog;

    DismissDialogListener(ConversationGroupDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        dialog.dismiss();
    }
}
