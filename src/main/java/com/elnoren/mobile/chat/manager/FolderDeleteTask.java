/*
 * Once the server confirms a folder deletion, removes the folder and its sub folders in memory,
 * deletes the folder row and unfiles the conversations directly in it. The callback always gets
 * the raw result.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.bean.ConversationItem;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

/**
 * The server deleted a folder: it leaves this device with its sub folders, and the conversations
 * filed in it go back to the list.
 */
class FolderDeleteTask extends BaseAsyncTask {
    final ConversationFolderManager manager;
    final TaskCallback callback;
    final String folderId;

    FolderDeleteTask(ConversationFolderManager manager, TaskCallback callback, String folderId) {
        this.manager = manager;
        this.callback = callback;
        this.folderId = folderId;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<?> data = (TData<?>) result;
        // Local data changes only on result 1. A null or failed result is still passed on to the
        // callback.
        if (data != null && data.getResult() == 1) {
            // The folder tree in memory is cleared first. Only this folder's own row is deleted
            // from the database here.
            manager.removeFolderTree(folderId);
            manager.folderDb.delete(folderId);
            if (ConversationFolderManager.conversationItems != null) {
                for (ConversationItem item : ConversationFolderManager.conversationItems) {
                    // Only conversations filed directly in this folder are unfiled here; each one
                    // is saved as it changes.
                    if (folderId.equals(item.getFolderId())) {
                        item.setFolderId(null);
                        manager.conversationDb.insertOrUpdate(item);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
