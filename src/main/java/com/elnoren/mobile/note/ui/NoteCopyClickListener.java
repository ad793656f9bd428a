/*
 * Dialog button handler that captures one note and, on click, passes it to the note list
 * fragment's moveNoteToRoot, whichever button was pressed.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.Note;

class NoteCopyClickListener implements android.content.DialogInterface.OnClickListener {
    final Note note;
    final NoteListFragment owner;

    NoteCopyClickListener(NoteListFragment notelistfragment, Note note) {
        owner = notelistfragment;
        this.note = note;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        owner.moveNoteToRoot(note);
    }
}
