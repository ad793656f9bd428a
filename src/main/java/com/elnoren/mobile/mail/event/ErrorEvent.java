/*
 * Wraps an exception as an event bus payload; FolderSyncTask posts one when a sync fails.
 */
package com.elnoren.mobile.mail.event;

public class ErrorEvent {
    private Exception exception;

    public ErrorEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
