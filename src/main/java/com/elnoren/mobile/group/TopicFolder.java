package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of topics inside a group.
 */
public class TopicFolder implements Parcelable {
    private int id;
    private String name;
    private long updateTime;
    private int unReadCount;
    /** 1: every member sees the folder; 2: only the admins. */
    private int accessType;

    public static final Creator<TopicFolder> CREATOR = new TopicFolderCreator();

    public TopicFolder() {
    }

    public TopicFolder(Parcel in) {
        id = in.readInt();
        name = in.readString();
        updateTime = in.readLong();
        unReadCount = in.readInt();
        accessType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(updateTime);
        dest.writeInt(unReadCount);
        dest.writeInt(accessType);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }
}
