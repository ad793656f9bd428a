/*
 * Same ending as SendChatMessagesTask under its own type; only the constructor is defined here.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

/**
 * The end of a forward of a message with text and images from the picker, told as for messages.
 */
class SendBodyTask extends SendChatMessagesTask {

    SendBodyTask(SelectConversationFragment owner, List<ConversationInfo> conversations) {
        super(owner, conversations);
    }
}
