package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * Click handler that clears the selection on the owning note body by passing -1 to
 * updateSelection.
 */
class SelectionResetListener implements View.OnClickListener {
    final NoteBodyView owner;

    SelectionResetListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.updateSelection(-1);
    }
}
