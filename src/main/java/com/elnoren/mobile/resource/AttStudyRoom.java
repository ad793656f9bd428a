/*
 * Holds a shelf owner's uid, pUid and user name and moves them through a Parcel, writing and
 * reading the three strings in the same order. CREATOR is the field Android uses to rebuild it.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A study room (a user's shared shelf) sent as an attachment (att_bookroom).
 */
public class AttStudyRoom implements Parcelable {
    public static final Creator<AttStudyRoom> CREATOR = new AttStudyRoomCreator();

    private String uid;
    private String pUid;
    private String userName;

    public AttStudyRoom() {
    }

    /**
     * The order must match writeToParcel: uid, pUid, then userName. Swapping two reads would
     * silently swap their values.
     */
    protected AttStudyRoom(Parcel in) {
        this.uid = in.readString();
        this.pUid = in.readString();
        this.userName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(pUid);
        dest.writeString(userName);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getpUid() {
        return pUid;
    }

    public void setpUid(String pUid) {
        this.pUid = pUid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
