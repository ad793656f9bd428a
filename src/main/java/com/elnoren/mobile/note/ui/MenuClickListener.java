/*
 * Click handler that always opens the create menu anchored to the clicked view, with no check for
 * an open notebook.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class MenuClickListener implements android.view.View.OnClickListener {
    final NoteListFragment owner;

    MenuClickListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onClick(View view) {
        owner.showCreateMenu(view);
    }
}
