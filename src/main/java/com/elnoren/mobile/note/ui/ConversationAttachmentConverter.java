package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a chat conversation picked in the editor into one attachment.
 */
class ConversationAttachmentConverter implements AttachmentPanel.AttachmentProvider<ConversationInfo> {
    final NoteEditFragment owner;

    ConversationAttachmentConverter(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(ConversationInfo info) {
        List<Attachment> list = new ArrayList<Attachment>();
        list.add(ForwardHelper.fromConversation(info));
        return list;
    }

    @Override
    public Class<ConversationInfo> getItemClass() {
        return ConversationInfo.class;
    }
}
