/*
 * Forwards a click to the adapter's NoteActionListener as onNoteInfoOpen. The click is ignored
 * unless a listener is set and the bound note is a NoteInfo, which it is cast to.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;

class NoteInfoClickListener implements android.view.View.OnClickListener {
    final Note note;
    final NoteListAdapter adapter;

    NoteInfoClickListener(NoteListAdapter notelistadapter, Note note) {
        adapter = notelistadapter;
        this.note = note;
    }

    public void onClick(View view) {
        if (adapter.listener != null && note instanceof NoteInfo) {
            adapter.listener.onNoteInfoOpen((NoteInfo) note);
        }
    }
}
