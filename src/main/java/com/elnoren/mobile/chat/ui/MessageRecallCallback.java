/*
 * Completion callback for recalling a message. On success the message is removed from the list and
 * the view refreshes; progress is ignored; an error posts a failure toast through the activity
 * handler.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

class MessageRecallCallback implements EMCallBack {

    final ChattingActivity activity;
    final EMMessage message;

    MessageRecallCallback(ChattingActivity activity, EMMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onSuccess() {
        activity.removeMessageFromList(message);
        activity.messageController.refreshView();
    }

    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onError(int code, String message) {
        activity.handler.post(new RecallFailureToastRunnable(this));
    }
}
