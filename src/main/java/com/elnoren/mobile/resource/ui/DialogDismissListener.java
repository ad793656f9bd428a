/*
 * Dismisses the ConfirmDialog captured at construction when any of its buttons is clicked, rather
 * than acting on the DialogInterface passed to onClick.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;
    final ConfirmDialog dialog;

    DialogDismissListener(MyAndFriendsSubDataFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
};
