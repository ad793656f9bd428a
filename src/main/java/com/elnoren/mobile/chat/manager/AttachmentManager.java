package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.common.ContextHolder;
import com.fanzhou.task.TaskCallback;

/**
 * Fetches the messages of a course chat from the server: the course's attachments (activities,
 * notices...), a page at a time. The callback hears whether older pages remain, then the list.
 */
public class AttachmentManager extends ContextHolder {

    public AttachmentManager(Context context) {
        super(context);
    }

    /** The newest page of the chat's messages. */
    public void loadHistory(String chatId, TaskCallback callback) {
        loadHistory(chatId, 0, callback);
    }

    /** A page of the chat's messages; page 0 is the newest. */
    public void loadHistory(String chatId, int page, TaskCallback callback) {
        new ChatAttachmentLoader(this, callback, chatId, page).execute();
    }
}
