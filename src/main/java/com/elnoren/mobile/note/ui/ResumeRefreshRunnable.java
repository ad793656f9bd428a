/*
 * Brings the editor up to date after a resume: the recent picture, then the bottom bar, then the
 * save button.
 */
package com.elnoren.mobile.note.ui;

/**
 * After a resume, offers the newest photo of the gallery and brings the bars up to date.
 */
class ResumeRefreshRunnable implements Runnable {
    final NoteEditFragment owner;

    ResumeRefreshRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A runnable may run after the fragment has been detached; then it does nothing.
        if (owner.isAdded()) {
            owner.checkRecentPicture();
            owner.updateBottomVisibility();
            owner.updateSaveButton();
        }
    }
}
