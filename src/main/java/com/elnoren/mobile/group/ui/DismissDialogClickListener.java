/*
 * Cancel button for the delete confirmation. It closes the dialog and the open swipe menu without
 * changing any data.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final GroupResourceActivity activity;

    DismissDialogClickListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.listView.closeMenu();
    }
}
