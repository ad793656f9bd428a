/*
 * Forwards a click to the adapter's NoteActionListener as onNoteEdit for the note bound at
 * construction. When no listener is set, the click is ignored.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.Note;

class NoteEditClickListener implements android.view.View.OnClickListener {
    final Note note;
    final NoteListAdapter adapter;

    NoteEditClickListener(NoteListAdapter notelistadapter, Note note) {
        adapter = notelistadapter;
        this.note = note;
    }

    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onNoteEdit(note);
        }
    }
}
