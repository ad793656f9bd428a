/*
 * Bridges a ToggleListener to NoteListFragment.setAllSelected, passing the toggle's new state
 * straight through as the select-all flag.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.ToggleListener;

class CheckModeChangeListener implements ToggleListener {
    final NoteListFragment owner;

    CheckModeChangeListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onToggle(boolean toggle) {
        owner.setAllSelected(toggle);
    }
}
