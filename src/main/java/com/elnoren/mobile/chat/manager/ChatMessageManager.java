package com.elnoren.mobile.chat.manager;

import android.content.Context;

/**
 * The message sender under the name the class mission list uses: {@link MessageSender}.
 */
public class ChatMessageManager extends MessageSender {
    public ChatMessageManager(Context context) {
        super(context);
    }
}
