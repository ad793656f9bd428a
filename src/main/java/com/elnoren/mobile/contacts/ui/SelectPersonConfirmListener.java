/*
 * Confirm button handler that closes its dialog, makes the given person the only selected one, and
 * opens chat creation for that selection.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class SelectPersonConfirmListener implements DialogInterface.OnClickListener {

    final ContactPersonListFragment owner;
    final ConfirmDialog dialog;
    final ContactPersonInfo person;

    SelectPersonConfirmListener(ContactPersonListFragment owner, ConfirmDialog dialog, ContactPersonInfo person) {
        this.owner = owner;
        this.dialog = dialog;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        // Clearing first drops any earlier multi-selection, so the chat starts with just this
        // person.
        owner.selectedPersons.clear();
        owner.selectedPersons.add(person);
        owner.openCreateChat();
    }
}
