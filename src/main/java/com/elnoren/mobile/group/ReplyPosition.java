/*
 * Two int counters set and read as given; nothing here checks that record stays below allCount.
 */
package com.elnoren.mobile.group;

/**
 * Where a reply stands in the reply list of a topic, note or notice: the number of records before
 * it, and the count of all replies.
 */
public class ReplyPosition {
    /**
     * Example: record 20 with allCount 45 puts the reply 21st of 45.
     */
    private int record;
    private int allCount;

    public ReplyPosition() {
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
