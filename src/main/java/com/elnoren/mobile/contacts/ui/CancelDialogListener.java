/*
 * Closes the fragment's stored forward dialog when its cancel button is pressed, ignoring the
 * dialog and button passed to onClick.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SystemContactsFragment fragment;

    CancelDialogListener(SystemContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.forwardDialog.dismiss();
    }
}
