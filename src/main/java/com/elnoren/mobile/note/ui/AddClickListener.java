/*
 * Handles a click on the add control: when a notebook is open it creates a note at once, otherwise
 * it shows the create menu anchored to the clicked view.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class AddClickListener implements android.view.View.OnClickListener {
    final NoteListFragment owner;

    AddClickListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onClick(View view) {
        if (owner.currentNoteBook != null) {
            owner.createNote();
        } else {
            owner.showCreateMenu(view);
        }
    }
}
