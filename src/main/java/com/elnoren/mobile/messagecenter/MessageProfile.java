/*
 * A serializable bean with one field per column of the MessageProfileColumns table, and no logic
 * of its own. Because it is Serializable, a whole message can be put into an Intent or Bundle as
 * one value. The time fields are long and the flags are int, matching their INTEGER columns.
 */
package com.elnoren.mobile.messagecenter;

import java.io.Serializable;

/**
 * One message of the message centre (also what a custom push carries): its category and type,
 * title, sender, times, summary, body, logo, and the invalid and unread flags.
 */
public class MessageProfile implements Serializable {
    /**
     * The server's message id, stored as TEXT; the table's own _ID key is not kept here.
     */
    private String id;
    private String uid;
    /**
     * Matches the cataIdColumn of the profile table.
     */
    private int cataid;
    private int typeid;
    private String typename;
    private String title;
    private String sender;
    private String sendername;
    /**
     * The three times are plain longs; this class fixes no unit for them.
     */
    private long sendtime;
    private long endtime;
    private long updatetime;
    private String description;
    /**
     * The full text, a column of the profile table, kept apart from MessageBody's body.
     */
    private String body;
    /**
     * The logo image reference as stored in logoImgColumn.
     */
    private String logoimg;
    /**
     * Written to invalidColumn; its getter and setter share this field's spelling.
     */
    private int invaild;
    /**
     * An int flag in unreadColumn rather than a boolean.
     */
    private int unread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCataid() {
        return cataid;
    }

    public void setCataid(int cataid) {
        this.cataid = cataid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLogoimg() {
        return logoimg;
    }

    public void setLogoimg(String logoimg) {
        this.logoimg = logoimg;
    }

    public int getInvaild() {
        return invaild;
    }

    public void setInvaild(int invaild) {
        this.invaild = invaild;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
