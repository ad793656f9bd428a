/*
 * Runnable that hides the host activity's bottom bar, then has the edit fragment update its own
 * bottom views to match.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;

/**
 * Hides the host's home bottom bar while the editor's panels are up.
 */
class HideBottomRunnable implements Runnable {
    final NoteEditFragment owner;

    HideBottomRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A run after the fragment has left, or in an activity without that bar, does nothing.
        if (owner.isAdded() && owner.activity instanceof FragmentWithHomeBottomActivity) {
            ((FragmentWithHomeBottomActivity) owner.activity).hideBottom();
            owner.updateBottomVisibility();
        }
    }
}
