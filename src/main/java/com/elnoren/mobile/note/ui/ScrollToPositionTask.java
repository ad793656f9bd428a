/*
 * Runnable that moves the owner's reply list so it selects the row one past position.
 */
package com.elnoren.mobile.note.ui;

class ScrollToPositionTask implements Runnable {
    final NoteBodyFragment owner;
    final int position;

    ScrollToPositionTask(NoteBodyFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        // The offset is one, so a position of 2 selects row 3.
        owner.replyListView.setSelection(position + 1);
    }
}
