/*
 * Click handler that ends the note list fragment through finishWithResult and does no refresh of
 * its own.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {
    final NoteListFragment owner;

    RefreshClickListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onClick(View view) {
        owner.finishWithResult();
    }
}
