package com.elnoren.mobile.chat.event;

/**
 * Posted each second of a voice call with its duration so far.
 */
public class CallTimeEvent {
    private final long duration;

    public CallTimeEvent(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
