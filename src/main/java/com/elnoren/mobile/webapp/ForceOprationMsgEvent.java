/*
 * Immutable holder: both fields are final and set once in the constructor, so every receiver reads
 * the same type and message the poster built.
 */
package com.elnoren.mobile.webapp;

/**
 * Posted on the EventBus to open web viewers: type 1 shows the message in a dialog that only
 * leaving the screen closes, type 2 takes that dialog away.
 */
public class ForceOprationMsgEvent {

    private final int eventType;
    private final String message;

    public ForceOprationMsgEvent(int eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    public int getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }
}
