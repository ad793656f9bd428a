/*
 * Dismisses the ConfirmDialog given at construction when any dialog button is clicked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener4 implements DialogInterface.OnClickListener {
    final ConfirmDialog dialog;
    final MyGroupChatFragment owner;

    DismissDialogListener4(MyGroupChatFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // This closes the dialog passed to the constructor, not the DialogInterface argument of
        // this callback.
        dialog.dismiss();
    }
}
