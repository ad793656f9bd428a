/*
 * Subclass of SendChatMessagesTask that adds nothing, so an attachment forward ends with the same
 * toasts, history and close.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of a forward of attachments from the picker, told as for messages.
 */
class SendAttachmentsTask extends SendChatMessagesTask {

    SendAttachmentsTask(SelectConversationFragment owner, List<ConversationInfo> conversations) {
        super(owner, conversations);
    }
}
