/*
 * Wraps a single long timestamp fixed at construction and exposes it read-only.
 */
package com.elnoren.mobile.note.event;

public class TimestampHolder {
    private long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
