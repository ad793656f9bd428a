package com.elnoren.mobile.chat.manager;

import android.content.Context;

/**
 * The message sender under the name the course screens use: {@link MessageSender} (attachments,
 * such as a course activity, sent to a chat or a group chat).
 */
public class ChatMessageSender extends MessageSender {
    public ChatMessageSender(Context context) {
        super(context);
    }
}
