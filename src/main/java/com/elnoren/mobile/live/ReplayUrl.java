/*
 * Carries the MP4 address of a live's recording as a Parcelable. ReplayController plays getMp4Url,
 * and CREATOR rebuilds the object through ReplayUrlCreator.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the recording of an ended live can be watched (downUrl of a live's JSON).
 */
public class ReplayUrl implements Parcelable {
    private String mp4Url;

    public ReplayUrl() {
    }

    /**
     * Reads the single string that writeToParcel writes.
     */
    protected ReplayUrl(Parcel in) {
        mp4Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mp4Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReplayUrl> CREATOR = new ReplayUrlCreator();

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }
}
