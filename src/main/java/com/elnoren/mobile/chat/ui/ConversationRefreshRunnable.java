/*
 * Wraps the fragment's conversation reload in a Runnable so it can be posted to run later.
 */
package com.elnoren.mobile.chat.ui;

/**
 * Reloads the conversation list on the main thread.
 */
class ConversationRefreshRunnable implements Runnable {
    final SearchResultFragment fragment;

    ConversationRefreshRunnable(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadConversations();
    }
}
