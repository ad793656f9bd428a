package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

/**
 * Drops the running recording; with finishAfterConfirm the note is then saved and the editor
 * closed.
 */
class ConfirmExitListener implements DialogInterface.OnClickListener {
    final NoteEditFragment owner;
    final boolean finishAfterConfirm;

    ConfirmExitListener(NoteEditFragment owner, boolean finishAfterConfirm) {
        this.owner = owner;
        this.finishAfterConfirm = finishAfterConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.onVoiceDeleted();
        if (finishAfterConfirm) {
            if (owner.note.getEditStatus() == 5) {
                owner.note.setEditStatus(1);
            }
            owner.finishEditing();
        }
    }
}
