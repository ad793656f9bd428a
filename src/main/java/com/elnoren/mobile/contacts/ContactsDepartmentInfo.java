/*
 * Carries one department of the contacts between the server's JSON, ContactDatabase and Android
 * components. The Parcel constructor and writeToParcel move the eight stored fields in one fixed
 * order. The transient canDel flag is not parceled and is only set by the lists that show the
 * department.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of the organisation's contacts (custom 0), or a department a user made himself
 * (custom 1, creatorid is its maker). pid is the parent department, level the depth under the root.
 * Parsed from the server's JSON by field name and stored by ContactDatabase.
 */
public class ContactsDepartmentInfo implements Parcelable {

    /**
     * id and pid are strings, so comparing a pid with a parent's id needs equals, not ==.
     */
    private String id;
    private String pid;
    private String name;
    private int level;
    private int custom;
    /**
     * creatorid is an int, unlike the String uid of ContactPersonInfo, so matching a maker to a
     * person needs a conversion.
     */
    private int creatorid;
    private int usercount;
    private int type;
    // set by the lists that show a department, not sent by the server
    private transient boolean canDel;

    public ContactsDepartmentInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch shifts every later field, for
     * example reading custom's value into level.
     */
    protected ContactsDepartmentInfo(Parcel in) {
        id = in.readString();
        pid = in.readString();
        name = in.readString();
        level = in.readInt();
        custom = in.readInt();
        creatorid = in.readInt();
        usercount = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: a field added here needs a read at the
        // same position there.
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeInt(custom);
        dest.writeInt(creatorid);
        dest.writeInt(usercount);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable; the framework uses it to recreate departments, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<ContactsDepartmentInfo> CREATOR = new Parcelable.Creator<ContactsDepartmentInfo>() {
        public ContactsDepartmentInfo createFromParcel(Parcel source) {
            return new ContactsDepartmentInfo(source);
        }

        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCustom() {
        return custom;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(int creatorid) {
        this.creatorid = creatorid;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }
}
