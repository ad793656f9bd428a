/*
 * Carries a shared note's fields as a Parcelable: cid, title, createrId and createrName are
 * written as four strings. The Parcel constructor reads them back in the same order, and reading
 * is handed to ResNoteCreator through CREATOR.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a shared note resource (cataid 100000021): the note id and its author.
 */
public class ResNote implements Parcelable {
    public static final Creator<ResNote> CREATOR = new ResNoteCreator();

    private String cid;
    private String title;
    private String createrId;
    private String createrName;

    public ResNote() {
    }

    /**
     * Must match writeToParcel field for field; swapping two reads silently exchanges their values
     * because all four are strings.
     */
    protected ResNote(Parcel in) {
        this.cid = in.readString();
        this.title = in.readString();
        this.createrId = in.readString();
        this.createrName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(createrId);
        dest.writeString(createrName);
    }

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

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }
}
