package com.elnoren.mobile.note.ui;

/**
 * Puts the owning fragment into edit mode and only then scrolls to its edit position.
 */
class RefreshRunnable implements Runnable {

    RefreshRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setEditMode(true);
        owner.scrollToEditPosition();
    }

    final NoteEditFragment owner;
}
