/*
 * Only a constructor passing both arguments up; SendChatMessagesTask shows the outcome and closes
 * the picker.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of a forward of attachments with text and images from the picker, told as for messages.
 */
class SendImagesTask extends SendChatMessagesTask {

    SendImagesTask(SelectConversationFragment owner, List<ConversationInfo> conversations) {
        super(owner, conversations);
    }
}
