/*
 * Dialog button handler that only dismisses the given confirm dialog. The stored fragment is never
 * read, and the button index is ignored.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final GroupListInNoteFragment fragment;
    final ConfirmDialog dialog;

    CancelDialogListener(GroupListInNoteFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
