/*
 * Carries a group id and that group's board id as a Parcelable. writeToParcel writes groupId and
 * then groupbbsid, and the Parcel constructor, reached through CREATOR, reads them in that order.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group and its board where a course discussion activity takes place.
 */
public class GroupDiscussParm implements Parcelable {
    private String groupId;
    private String groupbbsid;

    public GroupDiscussParm() {
    }

    /**
     * This is the only constructor that fills the fields. There are no setters, so an object made
     * with the no-argument constructor keeps both ids null.
     */
    protected GroupDiscussParm(Parcel in) {
        groupId = in.readString();
        groupbbsid = in.readString();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupbbsid() {
        return groupbbsid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupbbsid);
    }

    public static final Creator<GroupDiscussParm> CREATOR = new Creator<GroupDiscussParm>() {
        @Override
        public GroupDiscussParm createFromParcel(Parcel source) {
            return new GroupDiscussParm(source);
        }

        @Override
        public GroupDiscussParm[] newArray(int size) {
            return new GroupDiscussParm[size];
        }
    };
}
