/*
 * Hands AttachmentPanel a one-item list for each Attachment it receives: getAttachments wraps the
 * item, unchanged, in a new ArrayList, and getItemClass tells the panel which item class this
 * provider accepts.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;

class AttachmentTypeConverter implements AttachmentPanel.AttachmentProvider<Attachment> {

    AttachmentTypeConverter(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public java.util.List<Attachment> getAttachments(final Attachment att) {
        // A separate list per call, holding exactly one element even when att is null.
        java.util.List<Attachment> list = new ArrayList<Attachment>();
        list.add(att);
        return list;
    }

    @Override
    public Class<Attachment> getItemClass() {
        return Attachment.class;
    }

    final NoteEditFragment owner;
}
