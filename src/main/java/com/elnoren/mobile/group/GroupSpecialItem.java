/*
 * A plain mutable bean whose only state is one display name, read and written through its getter
 * and setter.
 */
package com.elnoren.mobile.group;

/**
 * An entry of the group list that is not a group, such as a shortcut to a portal page.
 */
public class GroupSpecialItem {
    private String name;

    public GroupSpecialItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
