package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.AttachmentPanel;

/**
 * After an attachment is removed from the editor's panel, the save button follows.
 */
class AttachmentRefreshCallback implements AttachmentPanel.AttachmentRemoveListener {
    final NoteEditFragment owner;

    AttachmentRefreshCallback(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRemoved() {
        owner.updateSaveButton();
    }
}
