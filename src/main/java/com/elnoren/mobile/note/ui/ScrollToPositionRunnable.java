package com.elnoren.mobile.note.ui;

/**
 * Delayed focus step scheduled by NoteEditListener: when run it focuses the stored position,
 * passing false, but only if the owner has left edit mode meanwhile.
 */
class ScrollToPositionRunnable implements Runnable {

    ScrollToPositionRunnable(NoteEditListener parent, int position) {
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.owner.editMode) {
            parent.owner.contentView.focusItem(position, false);
        }
    }

    final NoteEditListener parent;
    final int position;
}
