/*
 * Runnable that asks the chat manager to load history for the current conversation, but only while
 * the activity has no messages yet.
 */
package com.elnoren.mobile.chat.ui;

class LoadMessagesRunnable implements Runnable {
    final CourseChatActivity activity;
    LoadMessagesRunnable(CourseChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.messages.isEmpty()) {
            activity.chatManager.loadHistory(activity.conversationId, new ImportMessagesTask(this));
        }
    }
}
