/*
 * Walks the folder cache's chats off the main thread, looks each one up by id among
 * EMChatManager's conversations and resets its unread count. SearchResultFragment then reloads its
 * list on the main thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;

/**
 * Reads all the chats of a folder: their unread counts go to nought, then the list reloads.
 */
class FolderReadTask extends AsyncTask<Void, Void, Void> {
    final SearchResultFragment fragment;
    final ConversationFolderManager.FolderCache folderCache;

    FolderReadTask(SearchResultFragment fragment, ConversationFolderManager.FolderCache folderCache) {
        this.fragment = fragment;
        this.folderCache = folderCache;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ConversationInfo info : folderCache.conversionInfoList) {
            EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(info.getId());
            // A folder entry may name a chat with no local conversation; the map then gives null
            // and that entry is skipped.
            if (conversation != null) {
                conversation.resetUnreadMsgCount();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.reloadConversations();
    }
}
