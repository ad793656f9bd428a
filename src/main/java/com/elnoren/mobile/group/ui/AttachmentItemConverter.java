/*
 * Attachment provider for the editor's attachment panel: it turns each attachment item into a list
 * holding just that item and reports Attachment as the item class.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

class AttachmentItemConverter implements AttachmentPanel.AttachmentProvider<Attachment> {
    final TopicReplyEditorActivity activity;

    AttachmentItemConverter(TopicReplyEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Attachment> getAttachments(Attachment attachment) {
        // A new list is built on each call, so a caller can change it without affecting other
        // calls.
        List<Attachment> attachments = new ArrayList<Attachment>();
        attachments.add(attachment);
        return attachments;
    }

    @Override
    public Class<Attachment> getItemClass() {
        return Attachment.class;
    }
}
