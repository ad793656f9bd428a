/*
 * Runnable that closes the editor's input popup if it is still on screen.
 */
package com.elnoren.mobile.note.ui;

/**
 * Takes the offer of the newest gallery photo away again.
 */
class HideRecentPictureRunnable implements Runnable {
    final NoteEditFragment owner;

    HideRecentPictureRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A run after the popup is already closed does nothing.
        if (owner.inputPopup.isShowing()) {
            owner.inputPopup.dismiss();
        }
    }
}
