/*
 * A lazily created singleton holding one int count; creation and the setter are both synchronized,
 * so threads share one instance.
 */
package com.elnoren.mobile.group;

/**
 * The count of group messages the user has not read yet.
 */
public class MessageCountManager {

    private static MessageCountManager instance;
    private int count;

    public static synchronized MessageCountManager getInstance() {
        if (instance == null) {
            instance = new MessageCountManager();
        }
        return instance;
    }

    public synchronized void setCount(int count) {
        this.count = count;
    }
}
