package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * Forwards a click on the load-all view to onLoadAllClick; the click is ignored while no body
 * listener is set.
 */
class SecondActionClickListener implements View.OnClickListener  {
    final NoteBodyView owner;

    SecondActionClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.noteBodyListener != null) {
            owner.noteBodyListener.onLoadAllClick();
        }
    }
}
