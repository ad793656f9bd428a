/*
 * Handles the three choices of the editor's notebook picker, always closing the picker before
 * acting on any of them. A recent target of type 2 sets the editor's notebook and refreshes its
 * label. A target of type 1 that carries a group opens topic creation in that group instead. The
 * other two choices hand over to the editor's full notebook or group pickers.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.note.widget.GroupSelectPopup;

/**
 * Choices of the editor's notebook picker: a recent notebook, all notebooks, or a group to write
 * a topic in.
 */
class NoteGroupSelectListener implements GroupSelectPopup.GroupSelectListener {
    final NoteEditFragment owner;

    NoteGroupSelectListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNoteClicked() {
        owner.notebookPopup.dismiss();
        owner.openNoteBookEditor();
    }

    @Override
    public void onHistoryClicked(ForwardHistory forwardHistory) {
        owner.notebookPopup.dismiss();
        // A missing notebook and the root folder both end as a null notebook, so the editor never
        // holds the root as a NoteBook object.
        if (forwardHistory.getTargetType() == 2) {
            // A recent notebook; "-1" stands for the root folder.
            if (forwardHistory.getNoteBook() == null || "-1".equals(forwardHistory.getNoteBook().getCid())) {
                owner.noteBook = null;
            } else {
                owner.noteBook = forwardHistory.getNoteBook();
            }
            owner.updateNotebookLabel();
        } else if (forwardHistory.getTargetType() == 1 && forwardHistory.getGroup() != null) {
            owner.openCreateTopic(owner.activity, forwardHistory.getGroup());
        }
    }

    @Override
    public void onGroupClicked() {
        owner.notebookPopup.dismiss();
        owner.openGroupPicker();
    }
}
