/*
 * Scrolls the note page's reply list to its last row.
 */
package com.elnoren.mobile.note.ui;

/**
 * Shows the end of the reply list, where a new reply went.
 */
class ScrollRunnable implements Runnable {
    final NoteBodyFragment owner;

    ScrollRunnable(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Guards against running after the fragment is detached and against an empty list, where
        // count - 1 would be -1.
        if (owner.isAdded() && owner.replyListView.getCount() > 0) {
            owner.replyListView.setSelection(owner.replyListView.getCount() - 1);
        }
    }
}
