package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a group picked in the editor into one attachment.
 */
class GroupAttachmentConverter implements AttachmentPanel.AttachmentProvider<Group> {
    final NoteEditFragment owner;

    GroupAttachmentConverter(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(Group group) {
        List<Attachment> list = new ArrayList<Attachment>();
        list.add(ForwardHelper.fromGroup(group));
        return list;
    }

    @Override
    public Class<Group> getItemClass() {
        return Group.class;
    }
}
