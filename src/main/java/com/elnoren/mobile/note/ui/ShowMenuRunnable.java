/*
 * Closes the editor's photo menu, unless the fragment has been detached.
 */
package com.elnoren.mobile.note.ui;

/**
 * Closes the photo menu once the camera has been asked for.
 */
class ShowMenuRunnable implements Runnable {
    final NoteEditFragment owner;

    ShowMenuRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isAdded()) {
            owner.toggleMenu(false);
        }
    }
}
