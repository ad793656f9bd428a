package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ties an uploaded file (its url and its server object id, crc) to a local copy; kept in
 * file_relation (FileRelationDao).
 */
public class FileRelation implements Parcelable {
    private String url;
    private String crc;
    private String localPath;

    public FileRelation() {
    }

    protected FileRelation(Parcel in) {
        url = in.readString();
        crc = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(crc);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileRelation> CREATOR = new FileRelationCreator();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
