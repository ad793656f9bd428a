/*
 * Adds no fields of its own to Group, so parceling reads and writes exactly what the parent's
 * Parcel constructor and writeToParcel handle.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;

/**
 * The group an item of the newest-activity feed comes from; the feed sends the group's id, name,
 * logo and attention state.
 */
public class Group4Newest extends Group {

    /**
     * Declared here so that unparcelling yields a Group4Newest rather than a plain Group.
     */
    public static final Creator<Group4Newest> CREATOR = new Creator<Group4Newest>() {
        @Override
        public Group4Newest createFromParcel(Parcel source) {
            return new Group4Newest(source);
        }

        @Override
        public Group4Newest[] newArray(int size) {
            return new Group4Newest[size];
        }
    };

    public Group4Newest() {
    }

    /**
     * All reading is left to Group's Parcel constructor.
     */
    public Group4Newest(Parcel in) {
        super(in);
    }
}
