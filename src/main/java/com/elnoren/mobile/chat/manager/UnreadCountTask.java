/*
 * Runs the owner's unread count on a background thread, since that count may also fetch groups,
 * then posts ConversationsChangedEvent on the main thread. The event is posted whatever the count
 * is, and the count is not passed on.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.event.ConversationsChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the unread messages again off the main thread (which also fetches groups not held yet);
 * the lists redraw.
 */
class UnreadCountTask extends AsyncTask<Void, Void, Integer> {
    final ConversationListManager owner;

    UnreadCountTask(ConversationListManager owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return owner.getUnreadCount();
    }

    @Override
    protected void onPostExecute(Integer count) {
        EventBus.getDefault().post(new ConversationsChangedEvent());
    }
}
