/*
 * Inserts a gallery image picked from the recent-image popup into the note as a local image.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.chat.ui.RecentImagePopup;

/**
 * A tap on the offered gallery photo inserts it into the note.
 */
class ImageSelectedListener implements RecentImagePopup.ImageSelectListener {
    final NoteEditFragment owner;

    ImageSelectedListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageSelected(String path) {
        // Edit mode is turned on before the image is added, and left alone when already on.
        if (!owner.editMode) {
            owner.setEditMode(true);
        }
        owner.addLocalImage(path);
    }
}
