/*
 * Passes a group chosen in a NoteGroupPopup on to the title bar, and skips the update when the
 * choice equals the title bar's current selection.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.NoteGroup;

class FriendGroupSelectListener implements NoteGroupPopup.OnGroupSelectedListener {

    final NoteListTitleBar titleBar;


    FriendGroupSelectListener(NoteListTitleBar notelisttitlebar) {
        super();
        titleBar = notelisttitlebar;
    }

    @Override
    public void onGroupSelected(NoteGroup notegroup) {
        // selNoteGroup must be non-null here, since equals is called on it.
        if (!titleBar.selNoteGroup.equals(notegroup)) {
            titleBar.setSelFriendGroup(notegroup);
        }
    }
}
