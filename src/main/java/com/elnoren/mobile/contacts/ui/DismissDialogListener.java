/*
 * Dialog button handler that only closes the contacts fragment's attach dialog, without starting a
 * chat or reading what was typed.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

      final ContactsListFragment owner;
      DismissDialogListener(ContactsListFragment contactslistfragment) {
        owner = contactslistfragment;
      }

      @Override
      public void onClick(DialogInterface dialoginterface, int which) {
          owner.attachDialog.dismiss();
      }
  }
