/*
 * Dialog click handler that closes the owner's attach dialog, reads its typed text and checkbox
 * state, makes the given contact the only selected person, and sends an invite with those two
 * values.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class ContactSelectDeleteListener implements DialogInterface.OnClickListener {

    final ContactSelectActivity owner;
    final ContactPersonInfo info;

    ContactSelectDeleteListener(ContactSelectActivity owner, ContactPersonInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.attachDialog.dismiss();
        String text = owner.attachDialog.getInputText();
        owner.selectedPersons.clear();
        owner.selectedPersons.add(info);
        owner.sendInvite(text, owner.attachDialog.isChecked());
    }
}
