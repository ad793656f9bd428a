package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

/**
 * Gives up a new note: its draft is deleted and the editor closed.
 */
class DiscardEditListener implements DialogInterface.OnClickListener {
    final NoteEditFragment owner;

    DiscardEditListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.isExiting = true;
        owner.noteManager.delete(owner.note);
        owner.finishActivity();
    }
}
