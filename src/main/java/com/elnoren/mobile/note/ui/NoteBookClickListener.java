/*
 * Forwards a click on a row's next button to the adapter's listener for that row's notebook. The
 * listener is read when the click happens, and nothing happens if none is set.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.NoteBook;

class NoteBookClickListener implements View.OnClickListener {
    final NoteBookSelectorAdapter adapter;
    final NoteBook book;

    NoteBookClickListener(NoteBookSelectorAdapter adapter, NoteBook book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onNoteBookClick(book);
        }
    }
}
