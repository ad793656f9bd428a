package com.elnoren.mobile.chat.event;

/**
 * Posted by the web page's open-packet call with the data of the red packet to open.
 */
public class OpenPacketEvent {
    private final String data;

    public OpenPacketEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
