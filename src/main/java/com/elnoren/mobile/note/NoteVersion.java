/*
 * Pairs a note cid with a server version number and moves the pair between components by Parcel.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's version of one note, as listed by the note version list of a sync.
 */
public class NoteVersion implements Parcelable {
    private String noteCid;
    private int version;

    public NoteVersion() {
    }

    /**
     * Reads noteCid and then version, matching writeToParcel; both sides must change together, or
     * the int is read from the wrong position.
     */
    protected NoteVersion(Parcel in) {
        noteCid = in.readString();
        version = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noteCid);
        dest.writeInt(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteVersion> CREATOR = new NoteVersionCreator();

    public String getNoteCid() {
        return noteCid;
    }

    public void setNoteCid(String noteCid) {
        this.noteCid = noteCid;
    }

    /**
     * Returns 0 until set, since int fields start at 0.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
