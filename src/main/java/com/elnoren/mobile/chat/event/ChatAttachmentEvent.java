package com.elnoren.mobile.chat.event;

/**
 * Posted when a chat receives a message with an attachment (course activities, notices).
 */
public class ChatAttachmentEvent {
    private final String attachmentJson;
    private final String chatId;

    public ChatAttachmentEvent(String attachmentJson, String chatId) {
        this.attachmentJson = attachmentJson;
        this.chatId = chatId;
    }

    public String getAttachmentJson() {
        return attachmentJson;
    }

    public String getChatId() {
        return chatId;
    }
}
