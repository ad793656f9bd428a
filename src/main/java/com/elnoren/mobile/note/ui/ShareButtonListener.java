/*
 * Forwards the note when the title bar's share button is tapped.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * The title bar's share button forwards the note.
 */
class ShareButtonListener implements View.OnClickListener {
    final NoteBodyFragment owner;

    ShareButtonListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.forwardNote();
    }
}
