/*
 * Pairs a puid with a count and carries both through a Parcel. The protected Parcel constructor
 * reads the string and then the int, mirroring writeToParcel.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The number of public subscriptions of a user.
 */
public class SubscribePublicCnt implements Parcelable {
    /**
     * Parcelable needs this static CREATOR; it is a SubscribePublicCntCreator instance.
     */
    public static final Creator<SubscribePublicCnt> CREATOR = new SubscribePublicCntCreator();

    private String puid;
    private int cnt;

    public SubscribePublicCnt() {
    }

    protected SubscribePublicCnt(Parcel in) {
        this.puid = in.readString();
        this.cnt = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(puid);
        dest.writeInt(cnt);
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
