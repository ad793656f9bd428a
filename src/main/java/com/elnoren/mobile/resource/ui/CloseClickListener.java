/*
 * Dialog click handler that dismisses the ConfirmDialog captured at construction, regardless of
 * the dialog interface or button index passed, and changes nothing else.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CloseClickListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final ConfirmDialog dialog;

    CloseClickListener(MyAndFriendsSubDataFragment.ResourceActionListener this$1, ConfirmDialog dialog) {
        holder = this$1;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
