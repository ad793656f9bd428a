package com.elnoren.mobile.group;

import java.util.List;

/**
 * The pinned topics of a group as the server sends them.
 */
public class TopTopicList<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
