package com.elnoren.mobile.chat.bean;

/**
 * The blessing the server suggests as a new red packet's title.
 */
public class RedPacketBless {
    private String bless;

    public String getBless() {
        return bless;
    }
}
