package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.widget.InputDialog;

/**
 * Button listener that closes the InputDialog it was given, rather than the interface argument,
 * and does nothing else whatever button was pressed.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

    final ContactManager owner;
    final InputDialog dialog;

    DialogDismissListener(ContactManager owner, InputDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
