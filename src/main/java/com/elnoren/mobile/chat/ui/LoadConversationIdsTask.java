/*
 * Marks every conversation in a folder cache as read, off the main thread, in both the app's
 * message manager and the chat SDK, then asks the fragment to reload its conversations on the main
 * thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;

/**
 * Reads all the rows of the system message folder: the kinds of system messages and any chats in
 * it count as read, then the list reloads.
 */
class LoadConversationIdsTask extends AsyncTask<Void, Void, Void> {
    final SearchResultFragment fragment;
    final ConversationFolderManager.FolderCache folderCache;

    LoadConversationIdsTask(SearchResultFragment fragment, ConversationFolderManager.FolderCache folderCache) {
        this.fragment = fragment;
        this.folderCache = folderCache;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The conversation list is read from the folder cache on the background thread.
        for (ConversationInfo info : folderCache.conversionInfoList) {
            // Unread state lives in two places, so each conversation is cleared in the app's
            // message manager and then in the SDK's conversation.
            fragment.messageManager.clearUnread(info.getId());
            EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(info.getId());
            // A conversation that the SDK does not know has no SDK count to reset.
            if (conversation != null) {
                conversation.resetUnreadMsgCount();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The reload runs on the main thread once every count has been cleared.
        fragment.reloadConversations();
    }
}
