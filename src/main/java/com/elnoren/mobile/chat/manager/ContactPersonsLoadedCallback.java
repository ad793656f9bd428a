/*
 * Reacts to the end of a group-member fetch by asking every conversation list to redraw.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.fanzhou.task.BaseAsyncTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The members of groups whose avatars were missing have been fetched: the lists redraw.
 */
class ContactPersonsLoadedCallback extends BaseAsyncTask {
    final ConversationListManager owner;

    ContactPersonsLoadedCallback(ConversationListManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        // Posts whatever the result is, even null or a failure, so a fetch that fails still
        // triggers a redraw.
        EventBus.getDefault().post(new ConversationsChangedEvent());
    }
}
