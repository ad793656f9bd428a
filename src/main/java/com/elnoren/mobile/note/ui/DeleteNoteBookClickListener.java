/*
 * Dialog button handler bound to one notebook when it is built. On click it asks the note list
 * fragment to delete that notebook, whatever button index is reported.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.NoteBook;

class DeleteNoteBookClickListener implements android.content.DialogInterface.OnClickListener {
    final NoteBook book;
    final NoteListFragment owner;

    DeleteNoteBookClickListener(NoteListFragment notelistfragment, NoteBook notebook) {
        owner = notelistfragment;
        book = notebook;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        owner.deleteNoteBook(book);
    }
}
