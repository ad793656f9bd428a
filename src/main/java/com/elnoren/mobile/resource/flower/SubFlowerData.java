/*
 * Carries a String key and four int counts and moves them through a Parcel. The key is written as
 * a string and the counts as ints, in a fixed order.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

public class SubFlowerData implements Parcelable {
    public static final Creator<SubFlowerData> CREATOR = new SubFlowerDataCreator();
    private String key;
    private int praiseCount;
    private int readCount;
    private int subCount;
    private int topicCount;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPraiseCount() {
        return this.praiseCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReadCount() {
        return this.readCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public int getSubCount() {
        return this.subCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getTopicCount() {
        return this.topicCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key goes first, then praiseCount, readCount, subCount and topicCount. writeString
        // accepts null and readString returns null for it, so a null key survives the round trip.
        dest.writeString(this.key);
        dest.writeInt(this.praiseCount);
        dest.writeInt(this.readCount);
        dest.writeInt(this.subCount);
        dest.writeInt(this.topicCount);
    }

    public SubFlowerData() {
    }

    /**
     * The reads must follow the write order exactly. The four ints carry no tags in the Parcel, so
     * reordering them would swap counts without any error.
     */
    protected SubFlowerData(Parcel in) {
        this.key = in.readString();
        this.praiseCount = in.readInt();
        this.readCount = in.readInt();
        this.subCount = in.readInt();
        this.topicCount = in.readInt();
    }
}
