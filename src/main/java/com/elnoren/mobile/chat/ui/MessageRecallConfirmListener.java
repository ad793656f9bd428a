/*
 * Dialog button handler that removes the message from the activity's list and refreshes the
 * message view, whichever button index it receives.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.easemob.chat.EMMessage;

class MessageRecallConfirmListener implements DialogInterface.OnClickListener {


    final ChattingActivity activity;
    final EMMessage message;

    MessageRecallConfirmListener(ChattingActivity activity, EMMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeMessageFromList(message);
        activity.messageController.refreshView();
    }
}
