package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import java.util.List;

/**
 * Stores the given messages through the activity's message sender off the main thread.
 */
class MessageListSaveTask extends AsyncTask<Void, Void, Void> {
    final ChattingActivity activity;
    final List messages;

    MessageListSaveTask(ChattingActivity activity, List list) {
        this.activity = activity;
        this.messages = list;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.messageSender.saveMessages(messages);
        return null;
    }
}
