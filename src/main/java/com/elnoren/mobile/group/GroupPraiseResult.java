/*
 * Holds one int, the praise total after the request; it is 0 until set.
 */
package com.elnoren.mobile.group;

/**
 * The server's answer to praising a group: the new praise count.
 */
public class GroupPraiseResult {
    private int count;

    public GroupPraiseResult() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
