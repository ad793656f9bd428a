/*
 * One instance is made for each attachment row and holds that row's Attachment. The option click
 * therefore removes exactly that object through the activity's removeAttachment.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.notify.widget.AttachmentItemView;

/** The remove button of an attachment row: the attachment leaves the topic. */
class AttachmentOptionListener implements AttachmentItemView.OnAttachmentOptionListener {
    final CreateTopicActivity activity;
    final Attachment attachment;
    final AttachmentItemView itemView;

    AttachmentOptionListener(CreateTopicActivity activity, Attachment attachment, AttachmentItemView itemView) {
        this.activity = activity;
        this.attachment = attachment;
        this.itemView = itemView;
    }

    @Override
    public void onOptionClick() {
        activity.removeAttachment(attachment);
    }
}
