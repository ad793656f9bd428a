/*
 * Waits 200 ms in the background, asks messageController for the unread text of the conversation,
 * and shows the unread banner if some text comes back.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

class UnreadMessageTask extends AsyncTask<Void, Void, String> {
    final ChattingActivity activity;
    final String conversationId;
    final int unreadCount;

    UnreadMessageTask(ChattingActivity activity, String conversationId, int unreadCount) {
        this.activity = activity;
        this.conversationId = conversationId;
        this.unreadCount = unreadCount;
    }

    @Override
    protected String doInBackground(Void... voids) {
        SystemClock.sleep(200);
        return activity.messageController.countUnread(conversationId, unreadCount);
    }

    @Override
    protected void onPostExecute(String unreadText) {
        if (!TextUtils.isEmpty(unreadText)) {
            activity.newMsgCountView.setVisibility(View.VISIBLE);
            // The banner shows unreadCount, not the returned text. The text is kept in newMsgText,
            // and the activity itself handles taps on the banner.
            String countText = String.format("%d条未读消息", unreadCount);
            activity.newMsgText = unreadText;
            activity.newMsgCountView.setText(countText);
            activity.newMsgCountView.setOnClickListener(activity);
            activity.messageController.refreshView();
        }
    }
}
