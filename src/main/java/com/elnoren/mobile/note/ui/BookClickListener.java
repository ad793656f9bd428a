/*
 * Forwards a click on a row's next button to the adapter's folder-click listener, passing the
 * notebook bound when that row was rendered.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.NoteBook;

class BookClickListener implements View.OnClickListener {
    final FolderListAdapter adapter;
    final NoteBook book;

    BookClickListener(FolderListAdapter adapter, NoteBook book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one set after rendering still receives clicks;
        // with none set the click is ignored.
        if (adapter.l != null)
            adapter.l.onFolderClick(book);
    }
}
