/*
 * Static entry points that start the notebook selector for a result, or the note editor for a new
 * note.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteBook;

/**
 * Opens note screens from other parts.
 */
public final class NoteNavigator {
    /** The request code with which the notebook selector answers: "selectedNotebooks". */
    public static final int REQUEST_SELECT_NOTEBOOK = 888;

    private NoteNavigator() {
    }

    /** The notebook selector, for a result REQUEST_SELECT_NOTEBOOK. */
    public static void openNoteBookSelector(Activity activity) {
        // The selector is wrapped by BaseActivity.wrapFragment before it is started.
        Intent intent = new Intent(activity, NoteBookSelectorFragment.class);
        // Callers match the result against REQUEST_SELECT_NOTEBOOK in their onActivityResult.
        activity.startActivityForResult(BaseActivity.wrapFragment(activity, intent), REQUEST_SELECT_NOTEBOOK);
    }

    /** The editor of a new note in the notebook given ("-1" or none: the root folder). */
    public static void openCreateNote(Activity activity, NoteBook noteBook) {
        Intent intent = new Intent(activity, CreateNoteActivity.class);
        // The notebook may be null; the editor gets it under the extra key "noteBook".
        intent.putExtra("noteBook", noteBook);
        activity.startActivity(intent);
    }
}
