package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video file attached to a note ("att_video" of an Attachment).
 */
public class AttVideo implements Parcelable {
    private String url;
    private String fileTitle;
    private long fileLength;

    public AttVideo() {
    }

    protected AttVideo(Parcel in) {
        url = in.readString();
        fileTitle = in.readString();
        fileLength = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileTitle);
        dest.writeLong(fileLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttVideo> CREATOR = new AttVideoCreator();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
