/*
 * Dialog button listener whose click handler has an empty body, for buttons that need no action.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final ContactManager owner;

    CancelListener(ContactManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
