/*
 * Sets the editor's notebook to the chosen one, or to null for a null choice or cid "-1", then
 * refreshes the notebook label.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NoteBookSelectPopup;

/**
 * The notebook chosen in the chooser becomes the note's notebook; "-1" is the root folder.
 */
class NoteBookChooserListener implements NoteBookSelectPopup.OnNoteBookSelectListener {
    final NoteEditFragment owner;

    NoteBookChooserListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNoteBookSelected(NoteBook noteBook) {
        // Null stands for the root folder in the editor, so both a null choice and "-1" map to it.
        owner.noteBook = noteBook == null || "-1".equals(noteBook.getCid()) ? null : noteBook;
        owner.updateNotebookLabel();
    }
}
