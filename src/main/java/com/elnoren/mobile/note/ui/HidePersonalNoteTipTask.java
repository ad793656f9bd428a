/*
 * Runnable that hides the fragment's private-note tip layout when it is posted with a delay.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class HidePersonalNoteTipTask implements Runnable {
    final ShareNoteListFragment owner;

    HidePersonalNoteTipTask(ShareNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.personalNoteLayout.setVisibility(View.GONE);
    }
}
