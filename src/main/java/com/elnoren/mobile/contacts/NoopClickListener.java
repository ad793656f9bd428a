/*
 * Dialog button listener whose click handler does nothing, for buttons whose click needs no extra
 * work.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {

    final ContactManager owner;

    NoopClickListener(ContactManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
