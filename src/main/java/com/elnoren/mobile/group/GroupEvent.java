/*
 * Carries a message id and an int status on the event bus; receivers read both.
 */
package com.elnoren.mobile.group;

/**
 * Posted on the event bus when a group message changes state (status) or is removed.
 */
public class GroupEvent {
    private int id;
    private int status;

    public GroupEvent() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * Sets both fields at once; the no-argument form leaves them at 0 until the setters run.
     */
    public GroupEvent(int id, int status) {
        this.id = id;
        this.status = status;
    }
}
