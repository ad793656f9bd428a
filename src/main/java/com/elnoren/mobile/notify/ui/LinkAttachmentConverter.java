/*
 * Feeds Attachment items to the attachment panel as they are: each call builds a new list holding
 * only the given item, and getItemClass reports Attachment.class as the accepted type.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

class LinkAttachmentConverter implements AttachmentPanel.AttachmentProvider<Attachment> {

    final CreateNoticeActivity activity;

    LinkAttachmentConverter(CreateNoticeActivity activity) {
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
