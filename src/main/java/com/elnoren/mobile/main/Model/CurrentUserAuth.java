/*
 * Plain mutable holder of the role; the field is 0 until setRole is called.
 */
package com.elnoren.mobile.main.Model;

/**
 * The signed-in user's rights: role 1 is an administrator.
 */
public class CurrentUserAuth {
    private int role;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
