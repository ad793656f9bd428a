/*
 * On a background thread, replaces every stored folder and conversation filing, then publishes the
 * new filings to the shared list. The main thread then posts an event that makes the chat lists
 * reload.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.bean.ConversationItem;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Stores the folders and where each conversation is filed, then has the chat lists reload.
 */
class FolderUpdateTask extends AsyncTask<Void, Void, Void> {
    final ConversationFolderManager manager;
    final List<ConversationItem> items;

    FolderUpdateTask(ConversationFolderManager manager, List<ConversationItem> items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The folders come from the manager's shared list as it is at this moment. The filings
        // come from the list given to this task.
        manager.folderDb.replaceAll(ConversationFolderManager.folders);
        manager.conversationDb.replaceAll(items);
        // The shared list is swapped only after both tables have been written.
        ConversationFolderManager.conversationItems = items;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Posted on the main thread after the stores finish, so a reload sees the new data.
        EventBus.getDefault().post(new ChatListRefreshEvent());
    }
}
