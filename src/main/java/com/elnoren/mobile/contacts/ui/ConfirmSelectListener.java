/*
 * Confirm button handler that dismisses the given dialog and replaces the fragment's selection
 * with just the captured person. It then starts a chat with that selection.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class ConfirmSelectListener implements DialogInterface.OnClickListener {

      final ContactsListFragment owner;
      final ConfirmDialog dialog;
      final ContactPersonInfo person;
      ConfirmSelectListener(ContactsListFragment contactslistfragment, ConfirmDialog confirmdialog, ContactPersonInfo contactpersoninfo) {
        owner = contactslistfragment;
        dialog = confirmdialog;
        person = contactpersoninfo;
      }

      @Override
      public void onClick(DialogInterface dialoginterface, int which) {
          dialog.dismiss();
          // Clearing before adding means the chat opens with this single person even if others
          // were picked earlier.
          owner.selectedPersons.clear();
          owner.selectedPersons.add(person);
          owner.startChatWithSelection();
      }
  }
