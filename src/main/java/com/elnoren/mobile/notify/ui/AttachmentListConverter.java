/*
 * Supplies the attachment panel with items that are already Attachment objects: getAttachments
 * wraps the given item, unchanged, in a new single-element list, and getItemClass reports
 * Attachment.class as the type handled.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

class AttachmentListConverter implements AttachmentPanel.AttachmentProvider<Attachment> {

    final CreateNoticeActivity activity;

    AttachmentListConverter(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Attachment> getAttachments(Attachment item) {
        List<Attachment> list = new ArrayList<Attachment>();
        list.add(item);
        return list;
    }

    @Override
    public Class<Attachment> getItemClass() {
        return Attachment.class;
    }

}
