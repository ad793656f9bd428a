/*
 * Carries a cloud-disk item between screens as a Parcelable, writing and reading its fifteen
 * fields in one fixed order; AttCloudDiskFile reuses this to parcel attachments.
 */
package com.elnoren.mobile.clouddisk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder of a cloud disk: its ids (id, fileId, objectId), name, suffix, size in bytes as text, where it downloads from, its folder path and its owner.
 */
public class CloudDiskFile implements Parcelable {
    /**
     * Rebuilds a CloudDiskFile from a parcel written by writeToParcel.
     */
    public static final Creator<CloudDiskFile> CREATOR = new Creator<CloudDiskFile>() {
        @Override
        public CloudDiskFile createFromParcel(Parcel in) {
            return new CloudDiskFile(in);
        }

        @Override
        public CloudDiskFile[] newArray(int size) {
            return new CloudDiskFile[size];
        }
    };

    private String id;
    private String fileId;
    private String objectId;
    private String name;
    private boolean isfile;
    private String downPath;
    private int fileNum;
    private String icon;
    private String modtime;
    private String suffix;
    /**
     * Kept as text; CloudDiskAttachmentView parses it with Double.parseDouble and drops a value
     * that does not parse.
     */
    private String size;
    private String author;
    private String authorUID;
    private String puid;
    private String parentPath;

    public CloudDiskFile() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one must be
     * added at the same position in the other, or every later field is read into the wrong slot.
     */
    protected CloudDiskFile(Parcel in) {
        this.id = in.readString();
        this.fileId = in.readString();
        this.objectId = in.readString();
        this.name = in.readString();
        // The boolean travels as a byte: any non-zero byte reads back as true, and writeToParcel
        // only ever writes 1 or 0.
        this.isfile = in.readByte() != 0;
        this.downPath = in.readString();
        this.fileNum = in.readInt();
        this.icon = in.readString();
        this.modtime = in.readString();
        this.suffix = in.readString();
        this.size = in.readString();
        this.author = in.readString();
        this.authorUID = in.readString();
        this.puid = in.readString();
        this.parentPath = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor reads back, from id first to
        // parentPath last.
        dest.writeString(id);
        dest.writeString(fileId);
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeByte(isfile ? (byte) 1 : (byte) 0);
        dest.writeString(downPath);
        dest.writeInt(fileNum);
        dest.writeString(icon);
        dest.writeString(modtime);
        dest.writeString(suffix);
        dest.writeString(size);
        dest.writeString(author);
        dest.writeString(authorUID);
        dest.writeString(puid);
        dest.writeString(parentPath);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isfile() {
        return isfile;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getModtime() {
        return modtime;
    }

    public void setModtime(String modtime) {
        this.modtime = modtime;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Returns the text as stored; it may be null or empty, which CloudDiskAttachmentView checks
     * before parsing.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * CloudDiskAttachmentView shows the author after the size and sends it to the detail screen
     * under the author key.
     */
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Sent to the detail screen as the uid extra when the attachment is opened.
     */
    public String getAuthorUID() {
        return authorUID;
    }

    public void setAuthorUID(String authorUID) {
        this.authorUID = authorUID;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    /**
     * Parcelled last; a new field added after it must also be written after it in writeToParcel
     * and read after it in the constructor.
     */
    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }
}
