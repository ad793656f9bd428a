/*
 * Converts a note picked in the editor's attachment panel into attachments through
 * AttachmentExtractor, using the editor's activity.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.note.Note;

import java.util.List;

/**
 * Turns a note picked in the editor into its attachment.
 */
class NotesConverter implements AttachmentPanel.AttachmentProvider<Note> {
    final NoteEditFragment owner;

    NotesConverter(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(Note note) {
        return AttachmentExtractor.fromNote(owner.activity, note, true);
    }

    @Override
    public Class<Note> getItemClass() {
        // Names the item type this provider converts.
        return Note.class;
    }
}
