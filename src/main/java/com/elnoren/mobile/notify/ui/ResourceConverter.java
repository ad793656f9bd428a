/*
 * Converts a resource picked in the attachment panel into attachments by returning the list built
 * by AttachmentExtractor.fromResource with the activity as context; getItemClass reports
 * Resource.class as the handled type.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * 资源转换器，resource转为附件
 */
class ResourceConverter implements AttachmentPanel.AttachmentProvider<Resource> {

    final CreateNoticeActivity activity;

    ResourceConverter(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Attachment> getAttachments(Resource item) {
        return AttachmentExtractor.fromResource(activity, item);
    }

    @Override
    public Class<Resource> getItemClass() {
        return Resource.class;
    }

}
