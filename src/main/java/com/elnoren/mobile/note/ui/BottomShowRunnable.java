package com.elnoren.mobile.note.ui;

/**
 * Shows the editor's own bottom bar or the host's, whichever is not shown.
 */
class BottomShowRunnable implements Runnable {
    final NoteEditFragment owner;

    BottomShowRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isAdded()) {
            owner.updateBottomVisibility();
        }
    }
}
