/*
 * Data holder for one attachment, made by MailParser while reading a mail and passed back to it
 * for the download; it is Parcelable for passing between components and Serializable as well.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One attachment of a mail: its place among the message's parts (index), its content id when the
 * body shows it inline ("cid:..."), its name and length, and the file it is saved to.
 */
public class MailAttachment implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Position of the part in MailParser's flat list of leaf parts; downloadAttachment looks it up
     * there again, so it finds the right part only while the mail's structure reads the same.
     */
    private int index;
    private String cid;
    private String fileName;
    private String filePath;
    /**
     * Set from the part's size, 0 when unknown, and replaced by the number of bytes written once
     * the part is downloaded.
     */
    private long fileLength;
    private boolean isDownload;

    public MailAttachment() {
    }

    protected MailAttachment(Parcel in) {
        index = in.readInt();
        cid = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        fileLength = in.readLong();
        // The boolean travels as an int, 1 for true; fields are read in exactly the order
        // writeToParcel writes them.
        isDownload = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(cid);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileLength);
        dest.writeInt(isDownload ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MailAttachment> CREATOR = new MailAttachmentCreator();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
