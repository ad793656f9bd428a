/*
 * Turns forwarded cloud files into attachments for the attachment panel by passing the file list
 * given at construction to the activity's convertCloudFiles.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

class ForwardFileConverter implements AttachmentPanel.AttachmentProvider<ForwardCloudFile> {

    final CreateNoticeActivity activity;
    final ArrayList selected;

    ForwardFileConverter(CreateNoticeActivity activity, ArrayList selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public List<Attachment> getAttachments(ForwardCloudFile item) {
        // The item argument is not read: every call converts the whole captured list, so the
        // result does not depend on which file is passed.
        ArrayList<ForwardCloudFile> selectedAttachments = selected;
        return activity.convertCloudFiles(selectedAttachments);
    }

    @Override
    public Class<ForwardCloudFile> getItemClass() {
        return ForwardCloudFile.class;
    }

}
