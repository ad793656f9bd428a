/*
 * Hands an Attachment item to the attachment panel unchanged, as the single element of a newly
 * built list, while getItemClass declares Attachment.class as the type this provider accepts.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

class SingleAttachmentConverter implements AttachmentPanel.AttachmentProvider<Attachment> {

    final CreateNoticeActivity activity;

    SingleAttachmentConverter(CreateNoticeActivity activity) {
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
