/*
 * Opens the note body's content menu on any long press and always reports the press as consumed.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class ToolbarLongClickListener implements View.OnLongClickListener {
    final NoteBodyView owner;

    ToolbarLongClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showContentMenu();
        return true;
    }
}
