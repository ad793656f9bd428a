package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice recording attached to a note or reply ("att_voice" of an Attachment): the uploaded
 * file's url and object id, its size in bytes and its length in seconds.
 */
public class AttVoice implements Parcelable {
    private String url;
    private String objectId;
    private String fileTitle;
    private long fileLength;
    private long voiceLength;
    private long createTime;

    public AttVoice() {
    }

    protected AttVoice(Parcel in) {
        url = in.readString();
        objectId = in.readString();
        fileTitle = in.readString();
        fileLength = in.readLong();
        voiceLength = in.readLong();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(objectId);
        dest.writeString(fileTitle);
        dest.writeLong(fileLength);
        dest.writeLong(voiceLength);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttVoice> CREATOR = new AttVoiceCreator();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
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

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
