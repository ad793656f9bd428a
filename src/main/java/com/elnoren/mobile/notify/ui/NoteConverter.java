/*
 * Converts a note picked in the attachment panel into attachments by returning whatever list
 * AttachmentExtractor.fromNote builds for it, with the activity as context; getItemClass reports
 * Note.class as the handled type.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.List;

class NoteConverter implements AttachmentPanel.AttachmentProvider<Note> {

    final CreateNoticeActivity activity;

    NoteConverter(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public List<Attachment> getAttachments(Note item) {
        return AttachmentExtractor.fromNote(activity, item, true);
    }

    @Override
    public Class<Note> getItemClass() {
        return Note.class;
    }

}
