/*
 * Holds six nullable strings for one open course and moves them through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, from id to
 * description, because a Parcel is read back by position; adding a field means changing both.
 * CREATOR is the static factory Android uses to rebuild instances from a Parcel.
 */
package com.elnoren.mobile.opencourse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open course attached to a topic or note (attachment type 21): its id, title, cover, page and teacher.
 */
public class Att_CourseInfo implements Parcelable {
    private String id;
    private String title;
    private String cover;
    private String url;
    private String teacher;
    private String description;

    public Att_CourseInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; null strings come back as null.
     */
    protected Att_CourseInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        url = in.readString();
        teacher = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeString(teacher);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        // Zero, since the object holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name when unparceling, so it must keep this
     * name.
     */
    public static final Creator<Att_CourseInfo> CREATOR = new Creator<Att_CourseInfo>() {
        @Override
        public Att_CourseInfo createFromParcel(Parcel in) {
            return new Att_CourseInfo(in);
        }

        @Override
        public Att_CourseInfo[] newArray(int size) {
            // newArray only sizes the array; its slots start out null.
            return new Att_CourseInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
