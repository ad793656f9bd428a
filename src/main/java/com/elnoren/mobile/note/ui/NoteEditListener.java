/*
 * Routes note content events to the owning NoteEditFragment, using its editMode flag to choose
 * between entering edit mode and focusing an item in contentView. In edit mode a page change opens
 * a delete confirmation whose buttons are CancelClickListener and DeleteImageClickListener bound
 * to that position. Edit end, edit start and save completion go on to the image database update,
 * enterEditing and updateSaveButton.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteText;

class NoteEditListener extends NoteEventListener {

    NoteEditListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextSelected(NoteText text, int position) {
        if (!owner.editMode) {
            owner.setEditMode(true);
            owner.contentView.focusItem(position, true);
        } else {
            // Already editing: a runnable focuses the position 100 ms later, and only if edit mode
            // has been left by then.
            owner.handler.postDelayed(new ScrollToPositionRunnable(this, position), 100L);
        }
    }

    @Override
    public void onImageSelected(NoteImage image, int position) {
        if (!owner.editMode) {
            owner.setEditMode(true);
        }
        // Focus goes to the item after the image, e.g. an image at 3 focuses item 4.
        owner.contentView.focusItem(position + 1, false);
    }

    @Override
    public void onPageChanged(int position) {
        if (owner.editMode) {
            new ConfirmDialog(owner.activity)
                    .setMessage("删除图片后将无法恢复！\n确认删除？")
                    .setNegativeButton("取消", new CancelClickListener(this))
                    .setPositiveButton("删除", new DeleteImageClickListener(this, position))
                    .show();
        }
    }

    @Override
    public void onImageLongPressed(NoteImage image, int position) {
        if (owner.editMode) {
            owner.contentView.focusItem(position + 1, false);
        }
    }

    @Override
    public void onEditEnd() {
        owner.contentView.getContentItems().updateNoteImgDb();
    }

    @Override
    public void onEditStart() {
        owner.enterEditing();
    }

    @Override
    public void onSaveComplete() {
        owner.updateSaveButton();
    }

    final NoteEditFragment owner;
}
