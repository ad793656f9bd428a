/*
 * Dialog button handler that only dismisses the owner's attach dialog, whichever button fired,
 * without reading its input.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class DismissDialogClickListener2 implements DialogInterface.OnClickListener {

    final ContactSelectActivity owner;

    DismissDialogClickListener2(ContactSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.attachDialog.dismiss();
    }
}
