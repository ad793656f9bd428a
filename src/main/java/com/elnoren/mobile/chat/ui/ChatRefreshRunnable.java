/*
 * When run, collapses the input fragment's panel by calling hidePanel on the activity's
 * inputFragment.
 */
package com.elnoren.mobile.chat.ui;

class ChatRefreshRunnable implements Runnable {
    final ChattingActivity activity;

    ChatRefreshRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.inputFragment.hidePanel();
    }
}
