/*
 * A Parcelable bean: the Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, and CREATOR is the entry Android uses to rebuild it. The images list goes through
 * writeStringList and createStringArrayList, so a null list is written as a marker and read back
 * as null. Any other list comes back as a new ArrayList. Keeping the two field orders equal is the
 * one rule a change must respect.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A note as an attachment ("att_note" of an Attachment): what a forward shows of it. images holds
 * the URLs of its images.
 */
public class AttNote implements Parcelable {
    private String cid;
    private String title;
    private String contentTxt;
    private String creatorId;
    private String creatorName;
    private List<String> images;
    private String noteBookCid;
    private String noteBookName;

    public AttNote() {
    }

    /**
     * Reads must stay in writeToParcel's order; a field added to one method but not the other
     * shifts every later read.
     */
    protected AttNote(Parcel in) {
        cid = in.readString();
        title = in.readString();
        contentTxt = in.readString();
        creatorId = in.readString();
        creatorName = in.readString();
        // Gives null when a null list was written.
        images = in.createStringArrayList();
        noteBookCid = in.readString();
        noteBookName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(contentTxt);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        dest.writeStringList(images);
        dest.writeString(noteBookCid);
        dest.writeString(noteBookName);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks this field up by name, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<AttNote> CREATOR = new Creator<AttNote>() {
        @Override
        public AttNote createFromParcel(Parcel source) {
            return new AttNote(source);
        }

        @Override
        public AttNote[] newArray(int size) {
            // Only allocates the array; the caller fills it.
            return new AttNote[size];
        }
    };

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getNoteBookCid() {
        return noteBookCid;
    }

    public void setNoteBookCid(String noteBookCid) {
        this.noteBookCid = noteBookCid;
    }

    public String getNoteBookName() {
        return noteBookName;
    }

    public void setNoteBookName(String noteBookName) {
        this.noteBookName = noteBookName;
    }
}
