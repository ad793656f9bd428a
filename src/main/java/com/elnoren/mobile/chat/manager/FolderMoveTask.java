/*
 * Once the server confirms a move, records the conversation's new folder (null means out of any
 * folder) in memory and in the database. A conversation not known yet is created on the fly, and
 * the callback gets the raw result.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.bean.ConversationItem;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

import java.util.ArrayList;

/**
 * The server moved a conversation into a folder (or out, with no folder): this device files it
 * the same way.
 */
class FolderMoveTask extends BaseAsyncTask {
    final ConversationFolderManager manager;
    final TaskCallback callback;
    final String convId;
    final int convType;
    final String toFolderId;

    FolderMoveTask(ConversationFolderManager manager, TaskCallback callback, String convId, int convType, String toFolderId) {
        this.manager = manager;
        this.callback = callback;
        this.convId = convId;
        this.convType = convType;
        this.toFolderId = toFolderId;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<?> data = (TData<?>) result;
        if (data != null && data.getResult() == 1) {
            // Creates the shared filing list when it has not been loaded, so a first move still
            // has somewhere to go.
            if (ConversationFolderManager.conversationItems == null) {
                ConversationFolderManager.conversationItems = new ArrayList<ConversationItem>();
            }
            ConversationItem target = null;
            // A conversation is identified by its id and type together; the first match is used.
            for (ConversationItem item : ConversationFolderManager.conversationItems) {
                if (convId.equals(item.getId()) && convType == item.getType()) {
                    target = item;
                    break;
                }
            }
            // An unknown conversation is added with only its id and type set, so the move is still
            // recorded.
            if (target == null) {
                target = new ConversationItem();
                target.setId(convId);
                target.setType(convType);
                ConversationFolderManager.conversationItems.add(target);
            }
            target.setFolderId(toFolderId);
            // The move time becomes the entry's update time before it is stored.
            target.setUpdateTime(System.currentTimeMillis());
            manager.conversationDb.insertOrUpdate(target);
        }
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
