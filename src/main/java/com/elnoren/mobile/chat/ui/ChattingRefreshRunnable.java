/*
 * Runnable that reloads the message list by passing the activity's current conversation to its
 * messageController's refresh.
 */
package com.elnoren.mobile.chat.ui;

/**
 * Runnable to refresh conversation messages.
 */
class ChattingRefreshRunnable implements Runnable {

    final ChattingActivity activity;

    ChattingRefreshRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.messageController.refresh(activity.conversation);
    }
}
