package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * Brings the editor's keyboard row back when the soft keyboard has gone.
 */
class FooterShowRunnable implements Runnable {
    final NoteEditFragment owner;

    FooterShowRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isAdded()) {
            owner.keyboardLayout.setVisibility(View.VISIBLE);
        }
    }
}
