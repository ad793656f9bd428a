/*
 * Dialog button handler that asks the contacts fragment to send an invitation to the captured
 * person; which button was pressed is ignored.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class DeletePersonListener implements DialogInterface.OnClickListener {
    final ContactsListFragment owner;
    final ContactPersonInfo person;

    DeletePersonListener(ContactsListFragment contactslistfragment, ContactPersonInfo contactpersoninfo) {
        this.owner = contactslistfragment;
        person = contactpersoninfo;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int which) {
        owner.sendInvitation(person);
    }
}
