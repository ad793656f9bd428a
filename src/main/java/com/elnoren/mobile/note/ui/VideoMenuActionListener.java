/*
 * Handles the editor's record menu, closing the menu first, then opening the voice recorder or the
 * audio file selector.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.widget.RecordChoicePopup;

/**
 * The record menu of the editor: record a voice now, or pick audio files.
 */
class VideoMenuActionListener implements RecordChoicePopup.OnPopupActionListener {
    final NoteEditFragment owner;

    VideoMenuActionListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRecordVideo() {
        owner.menuPopup.dismiss();
        owner.openVoiceRecord();
    }

    @Override
    public void onSelectFile() {
        owner.menuPopup.dismiss();
        owner.openVoiceFileSelector();
    }
}
