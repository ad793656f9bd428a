/*
 * Runs ChattingActivity.handleCmdMessage for one command message; ChattingEventListener posts it
 * on the activity's handler with a 100 ms delay.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.chat.EMMessage;

class NewCmdMessageRunnable implements Runnable {

    final ChattingEventListener listener;
    final EMMessage message;

    NewCmdMessageRunnable(ChattingEventListener listener, EMMessage message) {
        this.listener = listener;
        this.message = message;
    }

    public void run() {
        listener.activity.handleCmdMessage(message);
    }
}
