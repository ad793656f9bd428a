package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.note.NoteBook;

/**
 * Saves the draft before deleting the note, then closes the dialog.
 */
class DeleteNoteConfirmListener implements DialogInterface.OnClickListener {

    final CreateTopicActivity activity;
    final NoteBook note;
    final ConfirmDialog dialog;
    
    DeleteNoteConfirmListener(CreateTopicActivity activity, NoteBook note, ConfirmDialog dialog) {
        this.activity = activity;
        this.note = note;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        // The draft is saved first so the edits are not lost when the note is deleted.
        activity.saveDraft();
        
        activity.deleteNote(note);
        dialog.dismiss();
    }
}
