package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.note.NoteBook;

/**
 * Saves the topic's draft, opens the note editor for the chosen notebook, then closes the dialog.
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
        // The draft is saved first so the topic is not lost when the note editor takes over.
        activity.saveDraft();
        
        activity.openCreateNoteActivity(note);
        dialog.dismiss();
    }
}
