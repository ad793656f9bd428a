/*
 * One page of the shared feed. allCount is the total the server reports, which the list compares
 * with what it already holds to decide whether to load more.
 */
package com.elnoren.mobile.attention.model;

import java.util.List;

/**
 * One page of shared items (read by Gson): the items and the number of all of them.
 */
public class SharedDataList {
    private List<SharedData> list;
    private int allCount;

    public List<SharedData> getList() {
        return list;
    }

    public int getAllCount() {
        return allCount;
    }
}
