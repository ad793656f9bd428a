/*
 * Forwards the title popup's choices to CreateTopicActivity, which does all the work; the callback
 * keeps nothing but the activity.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.GroupSelectPopup2;

/**
 * The title menu: the notebook row leaves the topic for a note (the notebook chosen first when
 * none is known); the group row is the group already written in.
 */
class NoteBookSelectCallback implements GroupSelectPopup2.GroupSelectCallback {
    final CreateTopicActivity activity;

    NoteBookSelectCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoteBookSelected(NoteBook book) {
        // A null book is how the popup reports that no notebook is known, so the chooser opens
        // instead of creating the note.
        if (book == null) {
            activity.openNoteChooser();
        } else {
            activity.confirmDraftThenCreateNote(book);
        }
    }

    /**
     * Choosing a group does nothing, since the topic stays where it is.
     */
    @Override
    public void onGroupSelected(Group group) {
    }
}
