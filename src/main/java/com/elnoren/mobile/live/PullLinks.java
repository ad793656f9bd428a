/*
 * Holds a live's three pull addresses (RTMP, HLS and HTTP) and carries them between Android
 * components as a Parcelable. The parcel constructor reads the fields in the order writeToParcel
 * writes them, and CREATOR rebuilds instances through PullLinksCreator.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The addresses a live can be watched at (pullUrl of a live's JSON).
 */
public class PullLinks implements Parcelable {
    private String rtmpPullUrl;
    private String hlsPullUrl;
    private String httpPullUrl;

    public PullLinks() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side would swap the
     * URLs.
     */
    protected PullLinks(Parcel in) {
        rtmpPullUrl = in.readString();
        hlsPullUrl = in.readString();
        httpPullUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rtmpPullUrl);
        dest.writeString(hlsPullUrl);
        dest.writeString(httpPullUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PullLinks> CREATOR = new PullLinksCreator();

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getHlsPullUrl() {
        return hlsPullUrl;
    }

    public String getHttpPullUrl() {
        return httpPullUrl;
    }
}
