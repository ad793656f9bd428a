package com.elnoren.mobile.group.branch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What identifies a group or folder of the group tree when it is handed to the list editor: its
 * ids, whether it is a folder and the folder it is filed in.
 */
public class GroupId implements Parcelable {
    private String id;
    private String bbsId;
    private int isFolder;
    private long folderId;

    public static final Creator<GroupId> CREATOR = new GroupIdCreator();

    public GroupId() {
    }

    public GroupId(Parcel in) {
        id = in.readString();
        bbsId = in.readString();
        isFolder = in.readInt();
        folderId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bbsId);
        dest.writeInt(isFolder);
        dest.writeLong(folderId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
