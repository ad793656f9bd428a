/*
 * Confirm-button handler for one contact: it dismisses its ConfirmDialog, replaces the owner's
 * selection with exactly that contact, then asks the owner to confirm the selection.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class ContactSelectConfirmListener implements DialogInterface.OnClickListener {

    final ContactSelectActivity owner;
    final ConfirmDialog dialog;
    final ContactPersonInfo info;

    ContactSelectConfirmListener(ContactSelectActivity owner, ConfirmDialog dialog, ContactPersonInfo info) {
        this.owner = owner;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        // Clearing first means the confirmed selection holds only this person, whatever was
        // checked before.
        owner.selectedPersons.clear();
        owner.selectedPersons.add(info);
        owner.confirmSelection();
    }
}
