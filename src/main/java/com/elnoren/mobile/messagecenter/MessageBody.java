/*
 * A plain bean with no logic. Its four fields match the MessageBodyColumns table created by
 * MessageCenterDbHelper, where msgId is TEXT and cateId and typeId are INTEGER. Reading and
 * writing rows is done outside this class.
 */
package com.elnoren.mobile.messagecenter;

/**
 * The content of one message-centre message, kept by message id and category.
 */
public class MessageBody {
    private int cateId;
    private String msgId;
    private int typeId;
    private String body;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
