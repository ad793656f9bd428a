/*
 * Holds a member's ids, names, picture, school name and the manager role value as plain fields.
 * Parcel writing and reading go field by field in one order, and CREATOR does the reading itself.
 * The Serializable side writes the same fields by Java serialization.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A member of a group; manager tells the member's role. Parcelable (the admin picker hands one
 * back) and Serializable (the member screens hand back lists of them).
 */
public class GroupMember implements Parcelable, Serializable {

    /**
     * A fixed id, so Java serialization reads member data back only while the class stays
     * compatible with this one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There is no Parcel constructor. CREATOR makes an empty member and sets the private fields
     * directly, which it may do as a nested class. Its reads follow writeToParcel's order: six
     * strings, then the manager int.
     */
    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            GroupMember member = new GroupMember();
            member.uid = in.readString();
            member.puid = in.readString();
            member.name = in.readString();
            member.nick = in.readString();
            member.pic = in.readString();
            member.schoolname = in.readString();
            member.manager = in.readInt();
            return member;
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };

    private String uid;
    private String puid;
    private String name;
    private String nick;
    private String pic;
    private String schoolname;
    /**
     * A fresh member reads 0; nothing here interprets the values.
     */
    private int manager;

    public GroupMember() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same seven fields CREATOR reads, so adding a field means adding it to both at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeString(pic);
        dest.writeString(schoolname);
        dest.writeInt(manager);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }
}
