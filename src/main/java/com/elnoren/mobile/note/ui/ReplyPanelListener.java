/*
 * Sends the reply panel's photo and album actions to the note page; cancelling needs nothing here.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.widget.ReplyPanel;

/**
 * The reply panel of a note page: add a photo or pictures of the album to the reply.
 */
class ReplyPanelListener implements ReplyPanel.ActionListener {
    final NoteBodyFragment owner;

    ReplyPanelListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTakePhoto() {
        owner.takePhoto();
    }

    @Override
    public void onChooseFromAlbum() {
        owner.pickAlbumImages();
    }

    @Override
    public void onCancel() {
    }
}
