/*
 * Dialog button handler that closes the ConfirmDialog given at construction rather than the
 * DialogInterface passed to onClick, whatever button index arrives.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final ConfirmDialog dialog;

    DismissDialogClickListener(GroupListFragment groupListFragment, ConfirmDialog confirmDialog) {
        fragment = groupListFragment;
        dialog = confirmDialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
