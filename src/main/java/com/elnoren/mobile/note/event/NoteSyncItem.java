/*
 * Bundles a path, a long time value and a done flag, all set once in the constructor and exposed
 * only through getters.
 */
package com.elnoren.mobile.note.event;

public class NoteSyncItem {
    private String path;
    private long time;
    private boolean done;

    public NoteSyncItem(String path, long time, boolean done) {
        this.path = path;
        this.time = time;
        this.done = done;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public boolean isDone() {
        return done;
    }
}
