/*
 * Resets the unread count of the activity's current conversation on an AsyncTask background
 * thread; it returns no result and does nothing afterwards.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

class ResetUnreadCountTask extends AsyncTask<Void, Void, Void> {

    final ChattingActivity activity;

    ResetUnreadCountTask(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // reset unread count
        activity.conversation.resetUnreadMsgCount();
        return null;
    }
}
