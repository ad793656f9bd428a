/*
 * Converts a shelf resource picked in the editor's attachment panel into attachments through
 * AttachmentExtractor, using the editor's activity.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * Turns a resource of the user's shelf, picked in the editor, into its attachments.
 */
class ResourcesConverter implements AttachmentPanel.AttachmentProvider<Resource> {
    final NoteEditFragment owner;

    ResourcesConverter(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(Resource resource) {
        return AttachmentExtractor.fromResource(owner.activity, resource);
    }

    @Override
    public Class<Resource> getItemClass() {
        // Names the item type this provider converts.
        return Resource.class;
    }
}
