package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

/**
 * The deletion of the note, confirmed on its page.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final NoteBodyFragment.NoteBodyActionListener parent;

    ConfirmDeleteListener(NoteBodyFragment.NoteBodyActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.onNoteSaved();
    }
}
