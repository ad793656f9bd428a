/*
 * Forwards a tap on the delete label to the NoteBodyListener as onDeleteClick. setData makes that
 * label visible only for an editable note.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class DeleteClickListener implements View.OnClickListener { 
   final NoteBodyView outer;

    DeleteClickListener(NoteBodyView outer) {
        this.outer = outer;
    }

    @Override public void onClick(View v) {
        if (outer.noteBodyListener != null) {
            outer.noteBodyListener.onDeleteClick();
        }
    }
}
