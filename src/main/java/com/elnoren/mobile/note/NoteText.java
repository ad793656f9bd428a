/*
 * Holds one string segment and parcels it as a single string.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A run of text between the images of a note's content.
 */
public class NoteText implements Parcelable {
    private String text;

    public NoteText() {
    }

    public NoteText(String text) {
        this.text = text;
    }

    protected NoteText(Parcel in) {
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteText> CREATOR = new NoteTextCreator();

    public String getText() {
        // Never returns null: a null text reads as "". The Parcel still writes the raw value, so a
        // null survives a round trip.
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
