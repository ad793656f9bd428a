// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.exceptions;

/** A failed IM call: not logged in, an unknown group or user, a missing attribute. */
public class EaseMobException extends Exception {
    private int errorCode = -1;

    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
