/*
 * Send button handler for the single-attachment forward dialog. It closes the dialog, makes the
 * bound person the only selection, and hands the dialog's typed text and picked images to
 * sendToChat.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class SendDialogListener implements DialogInterface.OnClickListener {
    final SystemContactsFragment fragment;
    final ContactPersonInfo person;

    SendDialogListener(SystemContactsFragment fragment, ContactPersonInfo
            person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.forwardDialog.dismiss();
        String inputText = fragment.forwardDialog.getInputText();
        // Clearing first drops any earlier multi-selection in favour of this one person.
        fragment.selectedPersons.clear();
        fragment.selectedPersons.add(person);
        fragment.sendToChat(inputText, fragment.forwardDialog.getImageItems());
    }
}
