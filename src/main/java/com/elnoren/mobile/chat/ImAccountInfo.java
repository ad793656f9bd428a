/*
 * Holds a chat server account's username and password with plain getters and setters. It does no
 * checking, so either value may be null or empty.
 */
package com.elnoren.mobile.chat;

/**
 * The chat server account of a user, as the app's server hands it out (the "msg" of its answer).
 */
public class ImAccountInfo {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
