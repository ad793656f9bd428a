/*
 * Forwards a click to the adapter's NoteActionListener as onBookOpen for the notebook bound at
 * construction. When no listener is set, the click is ignored.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.NoteBook;

class NoteBookOpenClickListener implements android.view.View.OnClickListener {

    final NoteBook book;

    final NoteListAdapter adapter;

    NoteBookOpenClickListener(NoteListAdapter notelistadapter, NoteBook notebook) {
        adapter = notelistadapter;
        book = notebook;
    }

    public void onClick(View view) {
        if (adapter.listener != null)
            adapter.listener.onBookOpen(book);
    }
}
