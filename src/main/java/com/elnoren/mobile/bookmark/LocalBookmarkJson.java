/*
 * Carries a bookmark's author and cover as a Parcelable. The Parcel holds the author and then the
 * cover.
 */
package com.elnoren.mobile.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The extra facts a bookmark keeps as its JSON info: the author and the cover of its course.
 */
public class LocalBookmarkJson implements Parcelable {
    public static final Creator<LocalBookmarkJson> CREATOR = new LocalBookmarkJsonCreator();

    private String author;
    private String cover;

    public LocalBookmarkJson() {
    }

    /**
     * Must read in writeToParcel's order, author then cover. A new field has to be added at the
     * same place in both methods.
     */
    protected LocalBookmarkJson(Parcel in) {
        this.author = in.readString();
        this.cover = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(cover);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
