package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

/**
 * Button handler that does nothing, so the dialog closes and no delete or change is made.
 */
class CancelListener implements DialogInterface.OnClickListener {

    final ContactManager3 owner;

    CancelListener(ContactManager3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
