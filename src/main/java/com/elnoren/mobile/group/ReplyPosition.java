package com.elnoren.mobile.group;

/**
 * Where a reply stands in the reply list of a topic, note or notice: the number of records before
 * it.
 */
public class ReplyPosition {
    private int record;

    public ReplyPosition() {
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }
}
