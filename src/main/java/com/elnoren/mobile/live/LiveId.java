/*
 * Identifies a live by its stream name and vdoid, and parcels the two strings in that order.
 * Equality and hashing treat a null field the same as an empty one.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.util.StringUtils;

public class LiveId implements Parcelable {
    private String streamName;
    private String vdoid;

    @Override
    public boolean equals(Object obj) {
        // Null or empty fields are normalised to "" before comparing, and both fields must match.
        // For example, ("a", null) equals ("a", "").
        if (obj instanceof LiveId) {
            String thisStreamname = getStreamName();
            thisStreamname = StringUtils.isEmpty(thisStreamname) ? "" : thisStreamname;
            String thatStreamName = ((LiveId) obj).getStreamName();
            thatStreamName = StringUtils.isEmpty(thatStreamName) ? "" : thatStreamName;
            boolean stream = StringUtils.isEqual(thisStreamname, thatStreamName);

            String thisVdoid = getVdoid();
            thisVdoid = StringUtils.isEmpty(thisVdoid) ? "" : thisVdoid;
            String thatVdoid = ((LiveId) obj).getVdoid();
            thatVdoid = StringUtils.isEmpty(thatVdoid) ? "" : thatVdoid;
            return stream && StringUtils.isEqual(thisVdoid, thatVdoid);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Empty fields add 0, which keeps the hash consistent with equals. The sum means swapped
        // values give equal hashes, but equals still tells them apart.
        return (StringUtils.isEmpty(streamName) ? 0 : streamName.hashCode()) +
                (StringUtils.isEmpty(vdoid) ? 0 : vdoid.hashCode());
    }

    public LiveId() {
    }

    /**
     * The reads must follow the order writeToParcel uses: stream name, then vdoid.
     */
    protected LiveId(Parcel in) {
        streamName = in.readString();
        vdoid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(vdoid);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public static final Creator<LiveId> CREATOR = new LiveIdCreator();
}
