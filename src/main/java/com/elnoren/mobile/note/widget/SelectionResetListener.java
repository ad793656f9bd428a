package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * The edit button: hands the owning note body's item click position -1 (edit from the start).
 */
class SelectionResetListener implements View.OnClickListener {
    final NoteBodyView owner;

    SelectionResetListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.notifyItemClick(-1);
    }
}
