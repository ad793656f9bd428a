/*
 * Dialog confirm handler that dismisses its ConfirmDialog, replaces the fragment's selected
 * persons with just the given person, and calls confirmSelection so the fragment acts on that one
 * person.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class DeletePersonConfirmListener implements DialogInterface.OnClickListener {

    final SystemContactsFragment outer;
    final ConfirmDialog dialog;
    final ContactPersonInfo info;

    DeletePersonConfirmListener(SystemContactsFragment outer, ConfirmDialog dialog, ContactPersonInfo info) {
        this.outer = outer;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the stored ConfirmDialog, not the DialogInterface parameter with the same
        // name.
        this.dialog.dismiss();
        outer.selectedPersons.clear();
        outer.selectedPersons.add(info);
        outer.confirmSelection();
    }
}
