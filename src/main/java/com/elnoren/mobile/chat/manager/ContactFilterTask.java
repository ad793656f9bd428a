/*
 * Reacts to the end of a contact fetch by telling every conversation list to redraw. This happens
 * only when the fetch returned something.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.fanzhou.task.BaseAsyncTask;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Set;

/**
 * The persons of conversations whose names were missing have been fetched: the lists redraw.
 */
class ContactFilterTask extends BaseAsyncTask {
    final ConversationListManager owner;
    final Set<String> ids;

    ContactFilterTask(ConversationListManager owner, Set<String> ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public void onPostExecute(Object result) {
        // Only a non-empty list posts the event. A null result, any other type or an empty list
        // posts nothing, so the lists do not redraw when nothing was fetched.
        if (result instanceof List && !((List<?>) result).isEmpty()) {
            EventBus.getDefault().post(new ConversationsChangedEvent());
        }
    }
}
