/*
 * Parcelable wrapper around one String, which may be null. writeToParcel writes it and the Parcel
 * constructor reads it back; with a single field, ordering cannot go wrong.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of text content.
 */
public class Content implements Parcelable {
    private String content;

    public static final Creator<Content> CREATOR = new ContentCreator();

    public Content() {
    }

    public Content(Parcel in) {
        content = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
