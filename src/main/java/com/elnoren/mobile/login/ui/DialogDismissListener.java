/*
 * Dialog button handler that closes the ConfirmDialog given to the constructor, whatever dialog or
 * button index onClick receives.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final UserInfoFragment2 fragment;
    final ConfirmDialog dialog;

    DialogDismissListener(UserInfoFragment2 fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
