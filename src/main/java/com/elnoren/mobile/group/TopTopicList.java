/*
 * Gson-shaped holder of pinned topic items plus the user's rights; only the list can be replaced
 * after parsing.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * The pinned topics of a group as the server sends them, with the user's rights on them.
 */
public class TopTopicList<T> {
    private List<T> list;
    private UserAuth userAuth;

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
