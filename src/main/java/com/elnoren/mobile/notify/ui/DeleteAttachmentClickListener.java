/*
 * Removes one attachment from the CreateHomeWorkActivity's selections, then rebuilds its
 * attachment views and updates its send button. Each AttachmentItem carries the object it was made
 * from in one of six fields. The first non-null field, checked in a fixed order, decides which
 * list loses the object, so an item with more than one field set loses only the first.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

/**
 * The delete mark on a homework attachment: drops the note, notebook, resource, homework, vote or
 * quiz it came from, and redraws the list.
 */
class DeleteAttachmentClickListener implements View.OnClickListener {

    final CreateHomeWorkActivity activity;
    final CreateHomeWorkActivity.AttachmentItem item;

    DeleteAttachmentClickListener(CreateHomeWorkActivity activity, CreateHomeWorkActivity.AttachmentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.note != null) {
            // remove(Object) drops the first equal entry. An object no longer in the list leaves
            // the list unchanged.
            activity.selectedNotes.remove(item.note);
        } else if (item.noteBook != null) {
            activity.selectedNoteBooks.remove(item.noteBook);
        } else if (item.resource != null) {
            activity.selectedResources.remove(item.resource);
        } else if (item.homeworkAttachment != null) {
            activity.homeworkAttachments.remove(item.homeworkAttachment);
        } else if (item.voteAttachment != null) {
            activity.voteAttachments.remove(item.voteAttachment);
        } else if (item.qaAttachment != null) {
            activity.qaAttachments.remove(item.qaAttachment);
        }
        // Runs even when no field was set, so the views and the send button always reflect the
        // current lists.
        activity.refreshAttachmentViews();
        activity.updateSendButton();
    }
}
