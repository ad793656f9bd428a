/*
 * Carries a course id and a class id between Android components as a Parcelable: writeToParcel
 * writes the two strings, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The course and class that a course activity shared in a chat belongs to.
 */
public class AttCourseInfo implements Parcelable {
    public String courseid;
    public String classid;

    public AttCourseInfo() {
    }

    /**
     * Reads courseid and then classid. This order must match writeToParcel, or the two ids come
     * back swapped.
     */
    protected AttCourseInfo(Parcel in) {
        courseid = in.readString();
        classid = in.readString();
    }

    public String getCourseid() {
        return courseid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseid);
        dest.writeString(classid);
    }

    public static final Creator<AttCourseInfo> CREATOR = new Creator<AttCourseInfo>() {
        @Override
        public AttCourseInfo createFromParcel(Parcel source) {
            return new AttCourseInfo(source);
        }

        @Override
        public AttCourseInfo[] newArray(int size) {
            return new AttCourseInfo[size];
        }
    };
}
