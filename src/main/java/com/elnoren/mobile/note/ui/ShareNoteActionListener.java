/*
 * Routes adapter item events back to ShareNoteListFragment: a deleted image is saved through
 * noteManager, a title event opens a notebook, and a selected note has its praise toggled.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;

class ShareNoteActionListener extends NoteEventListener {
    final ShareNoteListFragment owner;

    ShareNoteActionListener(ShareNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageDeleted(NoteImage image) {
        owner.noteManager.saveImage(image);
    }

    @Override
    public void onTitleChanged(String id, String name) {
        owner.openNoteBook(id, name);
    }

    @Override
    public void onNoteSelected(NoteInfo info) {
        owner.togglePraise(info);
    }
}
