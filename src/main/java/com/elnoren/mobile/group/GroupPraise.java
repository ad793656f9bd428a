/*
 * Keeps whether the user has praised the group (isPraise, an int) and the group's praise total
 * (praise_count), both 0 until set.
 */
package com.elnoren.mobile.group;

/**
 * The praise state of a group for the current user.
 */
public class GroupPraise {
    private int isPraise;
    private int praise_count;

    public GroupPraise() {
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }
}
