/*
 * Dialog button handler that asks the fragment to send an invitation to the stored person; it does
 * not dismiss the dialog itself.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonDeleteListener2 implements DialogInterface.OnClickListener {

    final SystemContactsFragment outer;
    final ContactPersonInfo info;

    PersonDeleteListener2(SystemContactsFragment outer, ContactPersonInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.sendInvitation(info);
    }
}
