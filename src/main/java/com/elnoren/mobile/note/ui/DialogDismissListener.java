/*
 * Closes the given confirm dialog when any of its buttons is pressed. Nothing else happens, and
 * this handler never reads the stored fragment.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final GroupListInNoteFragment fragment;
    final ConfirmDialog dialog;

    DialogDismissListener(GroupListInNoteFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
