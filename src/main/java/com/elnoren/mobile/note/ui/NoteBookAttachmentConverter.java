/*
 * Provides AttachmentPanel with attachments for NoteBook items: getAttachments turns the given
 * notebook into one Attachment through ForwardHelper.createAttachment and returns it as the only
 * element of a new list, while getItemClass reports NoteBook as the handled type.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;

class NoteBookAttachmentConverter implements AttachmentPanel.AttachmentProvider<NoteBook> {

    NoteBookAttachmentConverter(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public java.util.List<Attachment> getAttachments(final NoteBook noteBook) {
        // One notebook always maps to exactly one attachment here.
        Attachment attach = ForwardHelper.createAttachment(noteBook);
        java.util.List<Attachment> list = new ArrayList<Attachment>();
        list.add(attach);
        return list;
    }

    @Override
    public Class<NoteBook> getItemClass() {
        return NoteBook.class;
    }

    final NoteEditFragment owner;
}
