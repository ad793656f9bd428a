package com.elnoren.mobile.chat.cache;

import android.content.Context;

import com.elnoren.mobile.chat.manager.AtMeChatGroupManager;

/**
 * The messages the chat keeps for the signed-in user outside the IM store, emptied when the user
 * changes: the group messages that mention the user ("@me").
 */
public class ChatMessageManager {
    private static ChatMessageManager instance;
    private final Context context;

    private ChatMessageManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatMessageManager(context.getApplicationContext());
        }
        return instance;
    }

    public void clear() {
        new AtMeChatGroupManager(context).clearAll();
    }
}
