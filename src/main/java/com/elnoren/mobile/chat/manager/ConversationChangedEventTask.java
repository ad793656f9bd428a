/*
 * Ends a contact sync: every conversation list is told to redraw first, and then the caller
 * receives the sync's result unchanged.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * The contacts were synced: the conversation lists redraw with the names, then the caller hears.
 */
class ConversationChangedEventTask extends BaseAsyncTask {
    final ConversationListManager owner;
    final TaskCallback callback;

    ConversationChangedEventTask(ConversationListManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        // Posted before the caller hears, and whatever the result is, so the lists redraw even
        // after a failed sync.
        EventBus.getDefault().post(new ConversationsChangedEvent());
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
