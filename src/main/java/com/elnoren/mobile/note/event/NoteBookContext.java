/*
 * Pairs an Android Context with a NoteBook. Both are set once in the constructor and exposed only
 * through getters, with no setters to replace them.
 */
package com.elnoren.mobile.note.event;

import android.content.Context;

import com.elnoren.mobile.note.NoteBook;

public class NoteBookContext {
    private Context context;
    private NoteBook noteBook;

    public NoteBookContext(Context context, NoteBook noteBook) {
        this.context = context;
        this.noteBook = noteBook;
    }

    public Context getContext() {
        return context;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }
}
