/*
 * Read-only pair of a user's uid and name, with no setters; both stay null until set.
 */
package com.elnoren.mobile.chat.bean;

/**
 * A user named in a chat tip (for example the people who joined a group chat).
 */
public class BaseUser {
    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
