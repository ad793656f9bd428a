/*
 * Parcelable pair of a group id and the client-made forward uuid, one per target group in a group
 * forward.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转发到圈子的目标来源
 */
public class SourceCircle implements Parcelable {
    /**
     * 圈子ID
     */
    private String circleId;
    /**
     * 转发ID，由客户端生成
     */
    private String uuid;

    public SourceCircle() {
    }

    /**
     * Reads circleId and then uuid, the order writeToParcel writes them. Changing only one side
     * would swap the two values.
     */
    protected SourceCircle(Parcel in) {
        this.circleId = in.readString();
        this.uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(circleId);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * CREATOR is a SourceCircleCreator, which Android uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SourceCircle> CREATOR = new SourceCircleCreator();
}
