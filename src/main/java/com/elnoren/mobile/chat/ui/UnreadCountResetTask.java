/*
 * Off the main thread, clears the conversation's unread count and then posts a
 * ChatListRefreshEvent on the default EventBus so that subscribers can update the chat list.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import org.greenrobot.eventbus.EventBus;

import com.elnoren.mobile.chat.event.ChatListRefreshEvent;

class UnreadCountResetTask extends AsyncTask<Void, Void, Void> {

    final ChattingActivity activity;

    UnreadCountResetTask(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.conversation.resetUnreadMsgCount();
        EventBus.getDefault().post(new ChatListRefreshEvent());
        return null;
    }
}
