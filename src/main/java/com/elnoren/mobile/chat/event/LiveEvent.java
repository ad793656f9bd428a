package com.elnoren.mobile.chat.event;

/**
 * Posted by the live controller when a live changes state (1: the live was closed).
 */
public class LiveEvent {
    private final int type;

    public LiveEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
