/*
 * Completion step of a history load that turns each returned attachment into a chat message,
 * imports it into the local chat store, and refreshes the message list once after all are
 * imported.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class ImportMessagesTask extends BaseAsyncTask {
    final LoadMessagesRunnable task;
    ImportMessagesTask(LoadMessagesRunnable task) {
        this.task = task;
    }
    @Override
    public void onPostExecute(Object result) {
        // The result is cast unchecked; a null result imports nothing and skips the refresh.
        List<Attachment> attachments = (List<Attachment>) result;
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                EMMessage message = CourseChatActivity.buildAttachmentMessage(task.activity,
                        "course_user_id", attachment);
                EMChatManager.getInstance().importMessage(message, true);
            }
            task.activity.messageController.refresh();
        }

    }
}
