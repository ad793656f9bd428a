/*
 * Ends the group creator's flow from a dialog button without creating anything: the creator's
 * callback, when set, is told 0.
 */
package com.elnoren.mobile.chat.manager;

import android.content.DialogInterface;

/**
 * No name was entered: nothing is created.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final GroupCreator owner;

    ConfirmDialogListener(GroupCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a callback the click only closes the dialog, and nobody hears of it.
        if (owner.callback != null) {
            owner.callback.onPostExecute(0);
        }
    }
}
