/*
 * A Parcelable bean for one praising user's uid, name, photo, school and insert time; CREATOR
 * delegates reading to PraiseUserCreator, which calls the Parcel constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user who praised a topic, note or notice.
 */
public class PraiseUser implements Parcelable {
    private int uid;
    private String uname;
    private String uphoto;
    private String schoolName;
    private long insertTime;

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Creator<PraiseUser> CREATOR = new PraiseUserCreator();

    public PraiseUser() {
    }

    /**
     * Reads in the order writeToParcel writes: an int, three strings, a long; a reorder on only
     * one side mixes up the string fields, for example name and photo.
     */
    public PraiseUser(Parcel in) {
        uid = in.readInt();
        uname = in.readString();
        uphoto = in.readString();
        schoolName = in.readString();
        insertTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back.
        dest.writeInt(uid);
        dest.writeString(uname);
        dest.writeString(uphoto);
        dest.writeString(schoolName);
        dest.writeLong(insertTime);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUphoto() {
        return uphoto;
    }

    public void setUphoto(String uphoto) {
        this.uphoto = uphoto;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }
}
