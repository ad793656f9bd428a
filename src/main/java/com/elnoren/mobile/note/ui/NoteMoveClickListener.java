/*
 * Dialog button handler that captures one note and, on click, passes it to the note list
 * fragment's moveNoteToGroup, ignoring the button index.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.Note;

class NoteMoveClickListener implements android.content.DialogInterface.OnClickListener {
    final Note note;
    final NoteListFragment owner;

    NoteMoveClickListener(NoteListFragment notelistfragment, Note note) {
        owner = notelistfragment;
        this.note = note;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        owner.moveNoteToGroup(note);
    }
}
