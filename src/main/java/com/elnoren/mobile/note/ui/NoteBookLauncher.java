/*
 * A static helper, never instantiated, that starts the notebook selector for a result.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.core.BaseActivity;

/**
 * Opens the notebook selector for the editor; the chosen notebook comes back to the editor as
 * REQUEST_SELECT_NOTEBOOK with "selectedNotebooks".
 */
final class NoteBookLauncher {
    private NoteBookLauncher() {
    }

    /** curNoteBookCid: the note's notebook, which the selector shows greyed ("-1" the root). */
    static void start(Activity activity, String curNoteBookCid) {
        Intent intent = new Intent(activity, NoteBookSelectorFragment.class);
        intent.putExtra("curNoteBookCid", curNoteBookCid);
        // The answer arrives in onActivityResult of the activity passed in, under
        // REQUEST_SELECT_NOTEBOOK.
        activity.startActivityForResult(BaseActivity.wrapFragment(activity, intent),
                NoteEditFragment.REQUEST_SELECT_NOTEBOOK);
    }
}
