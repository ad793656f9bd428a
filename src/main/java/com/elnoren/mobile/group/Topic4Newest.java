/*
 * Extends Topic with a group id and name for the feed and writes both after Topic's fields in the
 * Parcel. flowerData is transient, so Gson skips it, and it is never written to the Parcel, which
 * means it is lost whenever the object is unparcelled.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;

import com.elnoren.mobile.resource.flower.FriendFlowerData;

/**
 * A topic as it stands in the newest-activity feed: a topic with the id and name of its group, and
 * the creator's flowers once they are loaded.
 */
public class Topic4Newest extends Topic {
    private int circleId;
    private String circleName;
    private transient FriendFlowerData flowerData;

    /**
     * Its own CREATOR makes unparcelling give a Topic4Newest rather than a Topic.
     */
    public static final Creator<Topic4Newest> CREATOR = new Topic4NewestCreator();

    public Topic4Newest() {
    }

    public Topic4Newest(Parcel in) {
        // super(in) must run first: Topic's fields come first in the Parcel, and circleId and
        // circleName follow them.
        super(in);
        circleId = in.readInt();
        circleName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(circleId);
        dest.writeString(circleName);
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public FriendFlowerData getFlowerData() {
        return flowerData;
    }

    public void setFlowerData(FriendFlowerData flowerData) {
        this.flowerData = flowerData;
    }
}
