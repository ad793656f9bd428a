/*
 * Dialog button handler that closes the owner fragment's attachment dialog without sending
 * anything, leaving the selection as it was.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class DismissWindowListener implements DialogInterface.OnClickListener {

    final ContactPersonListFragment owner;

    DismissWindowListener(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.attachmentDialog.dismiss();
    }
}
