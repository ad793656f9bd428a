package com.elnoren.mobile.chat.event;

import android.content.Context;

/**
 * Posted when a red packet in a chat or topic is tapped; the screen of that activity opens it.
 */
public class RedPacketEvent {
    private final Context activity;
    private final String redPacketId;

    public RedPacketEvent(Context activity, String redPacketId) {
        this.activity = activity;
        this.redPacketId = redPacketId;
    }

    public Context getActivity() {
        return activity;
    }

    public String getRedPacketId() {
        return redPacketId;
    }
}
