/*
 * Gives out one shared instance whose cancel does nothing, so callers may call it at any moment
 * without effect.
 */
package com.elnoren.mobile.chat.manager;

/**
 * What the app's start asks to stop: a removal of expired conversations left running. Expired
 * conversations are removed only when the user clears the cache (ClearCacheService runs
 * {@link ChatManager#deleteExpiredConversations} on its own thread), so at the start nothing of it
 * is running and {@link #cancel()} has nothing to stop.
 */
public class ConversationCleaner {
    private static ConversationCleaner instance;

    private ConversationCleaner() {
    }

    /**
     * Synchronized so that threads asking at the same time still share a single lazily built
     * instance.
     */
    public static synchronized ConversationCleaner getInstance() {
        if (instance == null) {
            instance = new ConversationCleaner();
        }
        return instance;
    }

    public void cancel() {
    }
}
