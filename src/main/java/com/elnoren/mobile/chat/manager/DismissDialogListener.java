/*
 * Closes the consent dialog after a refusal and ends the creator's flow with 0.
 */
package com.elnoren.mobile.chat.manager;

import android.content.DialogInterface;

/**
 * The invitation question was turned down: nothing is created.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final GroupCreator owner;

    DismissDialogListener(GroupCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the callback hears, so whatever the callback opens is not
        // covered by the dialog.
        dialog.dismiss();
        if (owner.callback != null) {
            owner.callback.onPostExecute(0);
        }
    }
}
