/*
 * Turns the note page's reply order round when its order control is tapped.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * Turns the order of the replies round (oldest or newest first).
 */
class ReplyOrderClickListener implements View.OnClickListener {
    final NoteBodyFragment owner;

    ReplyOrderClickListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reverseReplyOrder();
    }
}
