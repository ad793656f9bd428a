/*
 * Holds a red packet's id and title and writes them into a Parcel, id first and title second. The
 * Parcel constructor reads them back in that order, and CREATOR is the entry point the platform
 * uses to rebuild an instance.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet attached to a chat message, a topic or a note (attachment type 19).
 */
public class AttRedPacket implements Parcelable {
    private String id;
    private String title;

    public AttRedPacket() {
    }

    /**
     * The read order must stay id then title, matching writeToParcel.
     */
    protected AttRedPacket(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    public static final Parcelable.Creator CREATOR = new AttRedPacketCreator();
}
