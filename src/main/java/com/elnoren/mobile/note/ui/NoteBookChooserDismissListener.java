/*
 * Sets the notebook label's arrow back to the down icon on its right side whenever the chooser
 * closes, however it was closed.
 */
package com.elnoren.mobile.note.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The notebook label's arrow points down again when the chooser closes.
 */
class NoteBookChooserDismissListener implements PopupWindow.OnDismissListener {
    final NoteEditFragment owner;

    NoteBookChooserDismissListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
    }
}
