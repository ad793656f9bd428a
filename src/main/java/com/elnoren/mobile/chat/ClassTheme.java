/*
 * Holds the result and status integers of a class theme answer. It has no setters, so the getters
 * only read the values set when the object is filled.
 */
package com.elnoren.mobile.chat;

/**
 * The answer to reading or switching a class's theme mode: result 1 when it went through, status 0
 * when class mode is on.
 */
public class ClassTheme {
    private int result;
    private int status;

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }
}
