/*
 * Pairs a notice with an integer index, both set once by the constructor and read through getters;
 * three public int constants, 1 to 3, are declared alongside.
 */
package com.elnoren.mobile.notify.model;

import com.elnoren.mobile.notify.NoticeInfo;

public class NoticeEntry {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    private NoticeInfo notice;
    private int index;

    public NoticeEntry(NoticeInfo notice, int index) {
        this.notice = notice;
        this.index = index;
    }

    public NoticeInfo getNotice() {
        return notice;
    }

    public int getIndex() {
        return index;
    }
}
