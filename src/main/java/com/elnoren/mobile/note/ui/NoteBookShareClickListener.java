/*
 * Forwards a click to the adapter's NoteActionListener as onBookShare for the notebook bound at
 * construction. When no listener is set, the click is ignored.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.NoteBook;

class NoteBookShareClickListener implements android.view.View.OnClickListener {
    final NoteBook book;
    final NoteListAdapter adapter;

    NoteBookShareClickListener(NoteListAdapter notelistadapter, NoteBook notebook) {
        adapter = notelistadapter;
        book = notebook;
    }

    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onBookShare(book);
        }
    }
}
