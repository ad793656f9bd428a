/*
 * A Parcelable bean for one reply's id, author uid, name, nick, text and time, carried between
 * Android components in Parcels; CREATOR delegates reading to LastReplyCreator, which calls the
 * Parcel constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest reply of a topic as the topic lists show it.
 */
public class LastReply implements Parcelable {
    private int replyId;
    private int uid;
    private String name;
    private String nick;
    private String content;
    private long time;

    /**
     * Android finds this field by the name CREATOR when reading a LastReply back, so it must stay
     * public, static and so named.
     */
    public static final Creator<LastReply> CREATOR = new LastReplyCreator();

    public LastReply() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, three strings, one long;
     * reordering only one side shifts values into the wrong fields.
     */
    public LastReply(Parcel in) {
        replyId = in.readInt();
        uid = in.readInt();
        name = in.readString();
        nick = in.readString();
        content = in.readString();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replyId);
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeString(content);
        dest.writeLong(time);
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
