package com.elnoren.mobile.note.ui;

/**
 * A new note opens in edit mode at the end of its content, once the views are laid out.
 */
class DelayedInitRunnable implements Runnable {
    final NoteEditFragment owner;

    DelayedInitRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isAdded()) {
            owner.setEditMode(true);
            owner.scrollToEditPosition();
        }
    }
}
