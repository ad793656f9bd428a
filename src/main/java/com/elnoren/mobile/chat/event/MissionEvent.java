package com.elnoren.mobile.chat.event;

/**
 * Posted when a class activity was started, with the tab (status) to show.
 */
public class MissionEvent {
    private final int status;

    public MissionEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
