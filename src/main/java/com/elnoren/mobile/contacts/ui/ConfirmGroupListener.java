/*
 * Dialog button handler that closes the fragment's attach dialog and makes the captured person the
 * only selection. It then starts a chat carrying the typed message and the dialog's attachment.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class ConfirmGroupListener implements DialogInterface.OnClickListener {

      final ContactsListFragment owner;
      final ContactPersonInfo person;
      ConfirmGroupListener(ContactsListFragment contactslistfragment, ContactPersonInfo contactpersoninfo) {
        owner = contactslistfragment;
        person = contactpersoninfo;
      }

      @Override
      public void onClick(DialogInterface dialoginterface, int which) {
          owner.attachDialog.dismiss();
          String message = owner.attachDialog.getInputText();
          // Clearing first means only this one person receives the message, not anyone picked
          // earlier.
          owner.selectedPersons.clear();
          owner.selectedPersons.add(person);
          owner.startChatWithMessage(message, owner.attachDialog.getAttachment());
      }
  }
