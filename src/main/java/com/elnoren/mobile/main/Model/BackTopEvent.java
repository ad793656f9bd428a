/*
 * Immutable carrier of one int; getIndex and getType both return that same field.
 */
package com.elnoren.mobile.main.Model;

/**
 * Posted when the current tab of the main tab screen is tapped again: the screen of that tab
 * scrolls back to its top. The tab's index is both its type and its index.
 */
public class BackTopEvent {
    private final int index;

    public BackTopEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return index;
    }
}
