/*
 * Parcelable bean holding one message's ids, type, status, text and insert time, with one getter
 * and setter per field. The Parcel constructor and writeToParcel move the fields in one fixed
 * order, so the bean can travel between screens inside an Intent.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A validation message: a friend request (cataid 1, from sender) or a group join request (gid);
 * status tells whether it was agreed.
 */
public class CommentValudateBean implements Parcelable {
    private int id;
    private int cataid;
    private int msgtype;
    /**
     * sender and gid are ints here, unlike the String ids carried by the upload and user beans.
     */
    private int sender;
    private int gid;
    private int status;
    private String content;
    /**
     * Stored as a long and paired with writeLong and readLong; the class applies no unit or time
     * zone to it.
     */
    private long inserttime;

    public static final Creator<CommentValudateBean> CREATOR = new CommentValudateBeanCreator();

    public CommentValudateBean() {
    }

    /**
     * The order is six ints (id, cataid, msgtype, sender, gid, status), then content, then
     * inserttime as a long. A field added or moved on one side only shifts every later read.
     */
    public CommentValudateBean(Parcel in) {
        id = in.readInt();
        cataid = in.readInt();
        msgtype = in.readInt();
        sender = in.readInt();
        gid = in.readInt();
        status = in.readInt();
        content = in.readString();
        inserttime = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cataid);
        dest.writeInt(msgtype);
        dest.writeInt(sender);
        dest.writeInt(gid);
        dest.writeInt(status);
        dest.writeString(content);
        dest.writeLong(inserttime);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCataid() {
        return cataid;
    }

    public void setCataid(int cataid) {
        this.cataid = cataid;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getInserttime() {
        return inserttime;
    }

    public void setInserttime(long inserttime) {
        this.inserttime = inserttime;
    }
}
