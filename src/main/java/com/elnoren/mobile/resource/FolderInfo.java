/*
 * Stores the fields of one folder and passes them between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must list the fields in the same order and with the same
 * types (long, String, long, int, int, String, String); a mismatch shifts every later field.
 * Android uses CREATOR to rebuild the object from a Parcel.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a folder resource (cataid 100000017): its id cfid (-1 the root), name, parent pid, share type (0 private, 1 public, 2 friends), item count, logo and owner uid.
 */
public class FolderInfo implements Parcelable {
    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };

    /**
     * A long, so folder ids beyond the int range survive parceling; pid has the same type, so a
     * child's pid can be compared directly with its parent's cfid.
     */
    private long cfid;
    private String folderName;
    private long pid;
    private int shareType;
    /**
     * Only a stored number; nothing here updates it when items are added or removed.
     */
    private int subsCount;
    private String logopath;
    /**
     * A String while the ids above are numbers, so compare it with user ids as text.
     */
    private String uid;

    public FolderInfo() {
    }

    protected FolderInfo(Parcel in) {
        this.cfid = in.readLong();
        this.folderName = in.readString();
        this.pid = in.readLong();
        this.shareType = in.readInt();
        this.subsCount = in.readInt();
        this.logopath = in.readString();
        this.uid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cfid);
        dest.writeString(folderName);
        dest.writeLong(pid);
        dest.writeInt(shareType);
        dest.writeInt(subsCount);
        dest.writeString(logopath);
        dest.writeString(uid);
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getSubsCount() {
        return subsCount;
    }

    public void setSubsCount(int subsCount) {
        this.subsCount = subsCount;
    }

    public String getLogopath() {
        return logopath;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
