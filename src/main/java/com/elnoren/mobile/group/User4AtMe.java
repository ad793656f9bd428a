/*
 * Mutable pair of a user's uid and name, both Strings and null until set; the class does no
 * parsing or checking of either.
 */
package com.elnoren.mobile.group;

/**
 * A user mentioned in a reply to the current user.
 */
public class User4AtMe {
    private String uid;
    private String name;

    public User4AtMe() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
