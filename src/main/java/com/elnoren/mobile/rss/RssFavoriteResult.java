/*
 * Serializable pair of ints, count and total, both 0 until set. Nothing here ties count to total.
 */
package com.elnoren.mobile.rss;

import java.io.Serializable;

/**
 * The answer to an RSS favourite request: how many were added, and the total.
 */
public class RssFavoriteResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int count;
    private int total;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
