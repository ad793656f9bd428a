/*
 * Plain holder of a friend group's name and member count, with no logic of its own.
 */
package com.elnoren.mobile.contacts;

/**
 * A group of friends with its member count, as FriendGroupAdapter lists it.
 */
public class FriendGroup {

    private String name;
    /**
     * Member count; zero until set.
     */
    private int cnt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
