/*
 * Dialog button handler that only dismisses the ConfirmDialog it was built with; the fragment
 * reference and button index play no part.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener6 implements DialogInterface.OnClickListener {

    final GroupTopicListFragment fragment;
    final ConfirmDialog dialog;

    DismissDialogListener6(GroupTopicListFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Closes the stored dialog rather than the dlg argument.
        dialog.dismiss();
    }
}
