/*
 * A Serializable bean pairing a reply id with edited text, so it can travel in Intent extras or a
 * Bundle as one object.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * What the reply editor hands back: the id of the reply sent and its edited text.
 */
public class ReplyResult implements Serializable {
    /**
     * Stays 0 until set.
     */
    private int replyId;
    private String updateText;

    public ReplyResult() {
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }
}
