/*
 * Wraps the status-list answer, a message and a list of LiveStatus, for passing through Parcels.
 * writeTypedList and createTypedArrayList with LiveStatus.CREATOR flatten and rebuild the elements
 * in order. A null list is written as absent and read back as null.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The answer of the live status list: message "success" and the statuses asked for.
 */
public class LiveStatusResult implements Parcelable {
    private String message;
    private List<LiveStatus> data;

    public LiveStatusResult() {
    }

    protected LiveStatusResult(Parcel in) {
        message = in.readString();
        data = in.createTypedArrayList(LiveStatus.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveStatusResult> CREATOR = new LiveStatusResultCreator();

    public String getMessage() {
        return message;
    }

    public List<LiveStatus> getData() {
        return data;
    }
}
