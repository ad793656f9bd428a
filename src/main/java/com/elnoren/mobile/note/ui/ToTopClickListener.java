/*
 * Scrolls the note page's reply list to its first row and hides the to-top button.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * Back to the top of the note page.
 */
class ToTopClickListener implements View.OnClickListener {
    final NoteBodyFragment owner;

    ToTopClickListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.replyListView.setSelection(0);
        // Hidden at once instead of waiting for a scroll update.
        owner.toTopView.setVisibility(View.GONE);
    }
}
