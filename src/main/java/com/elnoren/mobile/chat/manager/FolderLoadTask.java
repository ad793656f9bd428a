/*
 * Replaces the folders stored on this device with the list the server returned, when the request
 * succeeded.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;

/**
 * The user's folders, with the conversations in each, came from the server: they replace those
 * on this device.
 */
class FolderLoadTask extends BaseAsyncTask {
    final ConversationFolderManager manager;

    FolderLoadTask(ConversationFolderManager manager) {
        this.manager = manager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        TDataList<ConversationFolder> data = (TDataList<ConversationFolder>) result;
        // A null result, a failed one or missing data leaves the local folders as they are. Only
        // result 1 with data reaches the save.
        if (data != null && data.getResult() == 1 && data.getData() != null) {
            manager.saveFolders(data.getData().getList());
        }
    }
}
