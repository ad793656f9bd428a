/*
 * Holds an open course's id, title, cover, url, teacher and description as nullable strings and
 * makes them Parcelable. It matches Att_CourseInfo field for field but is a separate type, with no
 * conversion between the two here; both write and read the same six strings in the same order. The
 * Parcel constructor and writeToParcel must stay in step, because values are read back by
 * position.
 */
package com.elnoren.mobile.opencourse;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open course a web page hands over to be forwarded (same fields as the attachment it becomes).
 */
public class CourseInfoBean implements Parcelable {
    private String id;
    private String title;
    private String cover;
    private String url;
    private String teacher;
    private String description;

    public CourseInfoBean() {
    }

    /**
     * The field order matches writeToParcel; reading in any other order would put values into the
     * wrong fields.
     */
    protected CourseInfoBean(Parcel in) {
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
        // Zero, as no file descriptors are written.
        return 0;
    }

    /**
     * The field name CREATOR is required for Android to rebuild this class from a Parcel.
     */
    public static final Creator<CourseInfoBean> CREATOR = new Creator<CourseInfoBean>() {
        @Override
        public CourseInfoBean createFromParcel(Parcel in) {
            return new CourseInfoBean(in);
        }

        @Override
        public CourseInfoBean[] newArray(int size) {
            return new CourseInfoBean[size];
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
