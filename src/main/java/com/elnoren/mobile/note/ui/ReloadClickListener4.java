/*
 * Click listener on the reload view that starts a new page load through the loader callbacks'
 * fragment.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ReloadClickListener4 implements View.OnClickListener {
    final ShareNoteListFragment.NoteListLoaderCallbacks owner;

    ReloadClickListener4(ShareNoteListFragment.NoteListLoaderCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.loadNotes();
    }
}
