/*
 * Dialog button handler that captures one note when the dialog is built. On click it hands that
 * note to the note list fragment's deleteNote and ignores the button index.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.Note;

class DeleteNoteClickListener implements android.content.DialogInterface.OnClickListener {
    final Note note;
    final NoteListFragment owner;

    DeleteNoteClickListener(NoteListFragment notelistfragment, Note note) {
        owner = notelistfragment;
        this.note = note;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        owner.deleteNote(note);
    }
}
