package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a cloud disk file picked in the editor into one attachment, owned by the current user.
 */
class CloudFilesConverter implements AttachmentPanel.AttachmentProvider<ForwardCloudFile> {
    final NoteEditFragment owner;
    final List<ForwardCloudFile> cloudFiles;

    CloudFilesConverter(NoteEditFragment owner, List<ForwardCloudFile> cloudFiles) {
        this.owner = owner;
        this.cloudFiles = cloudFiles;
    }

    @Override
    public List<Attachment> getAttachments(ForwardCloudFile cloudFile) {
        List<Attachment> list = new ArrayList<Attachment>();
        list.add(ForwardHelper.createCloudFileAttachment(cloudFile,
                LoginManager.getInstance(owner.activity).getCurrentUser()));
        return list;
    }

    @Override
    public Class<ForwardCloudFile> getItemClass() {
        return ForwardCloudFile.class;
    }
}
