/*
 * Carries one live's status and passes it through Parcels. The constructor reads streamName,
 * vdoid, livestatus, ifreview and reviewCount in the order writeToParcel writes them. equalsStatus
 * compares all five, so a caller can tell whether a newly fetched status differs from the one it
 * holds.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.util.StringUtils;

/**
 * The state of one live as the server reports it: livestatus 0 not started, 1 streaming, 3
 * interrupted, 4 ended; ifreview 1 when it can't be watched again, reviewCount how many recordings
 * it has.
 */
public class LiveStatus implements Parcelable {
    private String streamName;
    private String vdoid;
    private int livestatus;
    private int ifreview;
    private int reviewCount;

    /**
     * Numeric fields start at 0 and strings at null.
     */
    public LiveStatus() {
    }

    /**
     * The read order must match writeToParcel. A field added to one needs the same position in the
     * other.
     */
    protected LiveStatus(Parcel in) {
        streamName = in.readString();
        vdoid = in.readString();
        livestatus = in.readInt();
        ifreview = in.readInt();
        reviewCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(vdoid);
        dest.writeInt(livestatus);
        dest.writeInt(ifreview);
        dest.writeInt(reviewCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel finds this by name, and LiveStatusResult passes it to createTypedArrayList to rebuild
     * each element.
     */
    public static final Creator<LiveStatus> CREATOR = new LiveStatusCreator();

    /** The same live in the same state. */
    public boolean equalsStatus(LiveStatus other) {
        // A null other gives false. This is separate from equals and hashCode, which are not
        // overridden, so collections still compare LiveStatus objects by identity.
        return other != null && StringUtils.isEqual(streamName, other.streamName)
                && StringUtils.isEqual(vdoid, other.vdoid) && livestatus == other.livestatus
                && ifreview == other.ifreview && reviewCount == other.reviewCount;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }

    public int getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(int livestatus) {
        this.livestatus = livestatus;
    }

    public int getIfreview() {
        return ifreview;
    }

    public void setIfreview(int ifreview) {
        this.ifreview = ifreview;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }
}
