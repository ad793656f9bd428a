/*
 * Once the server confirms that a group chat has left its folder, clears that group's folder on
 * this device and stores the change. The callback always receives the server's raw result.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.bean.ConversationItem;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

/**
 * The server took a group chat that the user left out of its folder: this device does too.
 */
class ConversationDeleteTask extends BaseAsyncTask {
    final ConversationFolderManager manager;
    final TaskCallback callback;
    final String convId;

    ConversationDeleteTask(ConversationFolderManager manager, TaskCallback callback, String convId) {
        this.manager = manager;
        this.callback = callback;
        this.convId = convId;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<?> data = (TData<?>) result;
        // Nothing changes unless the server answered 1 and folder filings are loaded in memory. A
        // null result skips the update but still reaches the callback.
        if (data != null && data.getResult() == 1 && ConversationFolderManager.conversationItems != null) {
            for (ConversationItem item : ConversationFolderManager.conversationItems) {
                // Matches the id and the group type together, so a single chat with the same id
                // keeps its folder. Each match is written to the database at once.
                if (convId.equals(item.getId()) && item.getType() == ConversationItem.TYPE_GROUP) {
                    item.setFolderId(null);
                    manager.conversationDb.insertOrUpdate(item);
                }
            }
        }
        // Reached on success and on failure alike, so the caller always decides what the result
        // means.
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
