/*
 * Opens the editor's footer panel and turns the operation button into its close state.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Opens the footer panel (attachments or voice) in place of the keyboard row.
 */
class ShowFooterRunnable implements Runnable {
    final NoteEditFragment owner;

    ShowFooterRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Nothing is shown once the fragment has been detached.
        if (!owner.isAdded()) {
            return;
        }
        owner.footerPanel.setVisibility(View.VISIBLE);
        owner.operationButton.setImageResource(R.drawable.note_panel_close);
        // The next tap on the operation button goes back to the keyboard row.
        owner.panelState = NoteEditFragment.PANEL_KEYBOARD;
    }
}
