package com.elnoren.mobile.chat.cache;

import android.content.Context;

import com.elnoren.mobile.chat.util.AttachmentCache;

/**
 * The chat's caches in memory, emptied when the user changes: the attachments parsed from
 * messages.
 */
public class ChatCacheManager {
    private static ChatCacheManager instance;

    private ChatCacheManager() {
    }

    public static synchronized ChatCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatCacheManager();
        }
        return instance;
    }

    public void clear() {
        AttachmentCache.getInstance().clear();
    }
}
