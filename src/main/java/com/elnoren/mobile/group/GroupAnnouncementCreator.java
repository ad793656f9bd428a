/*
 * Android Parcelable creator for GroupAnnouncement, delegating all reading to its Parcel
 * constructor and sizing arrays on request.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

 final class GroupAnnouncementCreator implements Parcelable.Creator<GroupAnnouncement> {
    @Override
    public GroupAnnouncement createFromParcel(Parcel source) {
        return new GroupAnnouncement(source);
    }

    @Override
    public GroupAnnouncement[] newArray(int size) {
        return new GroupAnnouncement[size];
    }
}
