/*
 * Wraps one announcement URL so it can pass through a Parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The announcement of a group, shown as a web page.
 */
public class GroupAnnouncement implements Parcelable {
    private String announcementUrl;

    public static final Creator<GroupAnnouncement> CREATOR = new GroupAnnouncementCreator();

    public GroupAnnouncement() {
    }

    public GroupAnnouncement(Parcel in) {
        // The only field, so the read mirrors the single write in writeToParcel.
        announcementUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(announcementUrl);
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }
}
