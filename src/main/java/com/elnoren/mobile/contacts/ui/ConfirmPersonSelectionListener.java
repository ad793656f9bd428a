/*
 * Dialog click handler that sends the owner's attachment dialog content to one chosen person, by
 * replacing the whole selection and starting a chat.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class ConfirmPersonSelectionListener implements DialogInterface.OnClickListener {

    final ContactPersonListFragment owner;
    final ContactPersonInfo person;

    ConfirmPersonSelectionListener(ContactPersonListFragment owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.attachmentDialog.dismiss();
        // The message is read after dismiss but before the selection changes, and startCreateChat
        // receives it together with the dialog's attachment.
        String message = owner.attachmentDialog.getMessage();
        owner.selectedPersons.clear();
        owner.selectedPersons.add(person);
        owner.startCreateChat(message, owner.attachmentDialog.getAttachment());
    }

}
