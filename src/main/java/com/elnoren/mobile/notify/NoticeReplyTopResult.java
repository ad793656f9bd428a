/*
 * A plain holder of two ints, set and read only through its accessors. With no constructor logic,
 * both are 0 until they are set.
 */
package com.elnoren.mobile.notify;

/**
 * The data of a pin or unpin answer for a notice reply: the reply and its pinned flag afterwards
 * (1 pinned, 0 not).
 */
public class NoticeReplyTopResult {
    private int replyId;
    private int top;

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
