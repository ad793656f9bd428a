package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

/**
 * Drops the recording (or its upload) and goes back to the keyboard row.
 */
class ConfirmDiscardVoiceListener implements DialogInterface.OnClickListener {
    final NoteEditFragment owner;

    ConfirmDiscardVoiceListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.onVoiceDeleted();
    }
}
