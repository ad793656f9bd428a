package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

/**
 * Button handler that does nothing, so the dialog only closes.
 */
class NoopClickListener implements DialogInterface.OnClickListener {

    final ContactManager3 owner;

    NoopClickListener(ContactManager3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
