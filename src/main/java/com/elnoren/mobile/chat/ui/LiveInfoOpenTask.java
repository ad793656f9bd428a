/*
 * Defers sending a live session: when run, it passes the stored ChatLiveInfo2 to the activity's
 * sendLiveInfo.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ChatLiveInfo2;

class LiveInfoOpenTask implements Runnable {
    final ChattingActivity activity;
    final ChatLiveInfo2 liveInfo;

    LiveInfoOpenTask(ChattingActivity activity, ChatLiveInfo2 liveInfo) {
        this.activity = activity;
        this.liveInfo = liveInfo;
    }

    @Override
    public void run() {
        activity.sendLiveInfo(liveInfo);
    }
}
