/*
 * Converts a notebook picked in the attachment panel into an attachment built by
 * ForwardHelper.createNoteBookAttachment, returned as a single-element list; getItemClass reports
 * NoteBook.class as the type handled.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.List;

class NoteBookConverter implements AttachmentPanel.AttachmentProvider<NoteBook> {

    final CreateNoticeActivity activity;

    NoteBookConverter(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Attachment> getAttachments(NoteBook item) {
        // Each notebook yields exactly one attachment, whatever the notebook contains.
        Attachment attachment = ForwardHelper.createNoteBookAttachment(item);
        List<Attachment> list = new ArrayList<Attachment>();
        list.add(attachment);
        return list;
    }

    @Override
    public Class<NoteBook> getItemClass() {
        return NoteBook.class;
    }

}
