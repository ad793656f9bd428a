/*
 * Tells the attachment panel that its items are Attachment objects and that each one expands to a
 * one-element list holding itself.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.Collections;
import java.util.List;

/** An attachment added to the topic stands for itself in the attachment panel. */
class AttachmentAddCallback implements AttachmentPanel.AttachmentProvider<Attachment> {
    final CreateTopicActivity activity;

    AttachmentAddCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public Class<Attachment> getItemClass() {
        return Attachment.class;
    }

    @Override
    public List<Attachment> getAttachments(Attachment item) {
        // The list is immutable, so the panel must neither add to it nor remove from it.
        return Collections.singletonList(item);
    }
}
