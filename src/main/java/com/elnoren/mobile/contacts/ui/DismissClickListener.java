/*
 * Dialog button handler that dismisses the ConfirmDialog given to its constructor, whichever
 * button was pressed.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ContactsListFragment host;
    final ConfirmDialog dialog;

    DismissClickListener(ContactsListFragment host, ConfirmDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
