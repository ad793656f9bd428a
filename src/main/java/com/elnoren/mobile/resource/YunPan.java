/*
 * Cloud-disk entry that travels through a Parcel, with its own anonymous CREATOR that calls the
 * protected Parcel constructor. writeToParcel writes thirteen fields and the constructor reads
 * them back in the same order. The boolean isfile goes as a single byte, while size and modtime
 * stay as the text they arrive in.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a cloud-disk file resource (cataid 100000019): the file (or folder), its size in bytes as text, where it downloads from and who owns it.
 */
public class YunPan implements Parcelable {
    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * requested size whose slots are all null.
     */
    public static final Creator<YunPan> CREATOR = new Creator<YunPan>() {
        @Override
        public YunPan createFromParcel(Parcel in) {
            return new YunPan(in);
        }

        @Override
        public YunPan[] newArray(int size) {
            return new YunPan[size];
        }
    };

    private String id;
    private String name;
    private boolean isfile;
    private String downPath;
    private int fileNum;
    private String icon;
    /**
     * Stored as text; nothing here parses it into a time.
     */
    private String modtime;
    private String suffix;
    /**
     * Because size is a string, callers must parse it before doing arithmetic, and null or
     * non-numeric text passes through unchanged.
     */
    private String size;
    private String author;
    private String authorUID;
    private String puid;
    private String parentPath;

    public YunPan() {
    }

    /**
     * Field order here must match writeToParcel one to one, including the isfile byte in third
     * place.
     */
    protected YunPan(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Any non-zero byte reads as true, although writeToParcel only ever writes 1 or 0.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Written as a byte, not a boolean, to match the readByte in the Parcel constructor.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The getter is named isfile() while the setter is setIsfile, so the two do not share the
     * usual bean property name.
     */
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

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

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }
}
