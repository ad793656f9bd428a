/*
 * Stores one notebook cid in a private preferences file and reads it back.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;

/**
 * Remembers the notebook that the last new note went into, for the next new note ("-1" is the
 * root folder).
 */
final class NoteBookPrefs {
    private static final String PREFS = "note_book_prefs";
    private static final String KEY_NOTEBOOK_CID = "last_notebook_cid";

    private NoteBookPrefs() {
    }

    static void saveNoteBookCid(Context context, String cid) {
        // apply() writes in the background; a later save replaces the earlier one.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_NOTEBOOK_CID, cid).apply();
    }

    static String getNoteBookCid(Context context) {
        // null when nothing has been saved; LoadNoteBookInfoTask treats null, empty and "-1" alike
        // as no notebook.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_NOTEBOOK_CID, null);
    }
}
