/*
 * Dialog button listener whose onClick takes no action; NoteEditListener uses it as the cancel
 * choice of the image-delete confirmation.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(NoteEditListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final NoteEditListener parent;
}
