/*
 * Routes note-editing events to the body view. Image long clicks, text long presses, image-menu
 * clicks and the back key all open the content menu and report the event consumed. Image long
 * presses open the image viewer, edit end updates the stored image records, and selections become
 * item clicks.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteText;

class ContentItemEventListener extends NoteEventListener {
    final NoteBodyView owner;

    ContentItemEventListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onImageLongClick(NoteImage noteImage, int position) {
        owner.showContentMenu();
        return true;
    }

    @Override
    public boolean onTextLongPressed(NoteText noteText, int position) {
        owner.showContentMenu();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        owner.showContentMenu();
        return true;
    }

    @Override
    public boolean onImageMenuClick(NoteImage noteImage, int position) {
        owner.showContentMenu();
        return true;
    }

    @Override
    public void onImageLongPressed(NoteImage noteImage, int position) {
        // The viewer index is the position halved with integer division: position 4 or 5 both open
        // image 2.
        owner.contentView.openImageViewer(
                position / 2,
                noteImage.getImgUrl());
    }

    @Override
    public void onEditEnd() {
        owner.contentView.getContentItems().updateNoteImgDb();
    }

    @Override
    public void onImageSelected(NoteImage noteImage, int position) {
        // Image selections are shifted one slot up and text selections are not, so an image at 3
        // reports item 4.
        owner.notifyItemClick(position + 1);
    }

    @Override
    public void onTextSelected(NoteText noteText, int position) {
        owner.notifyItemClick(position);
    }
}
