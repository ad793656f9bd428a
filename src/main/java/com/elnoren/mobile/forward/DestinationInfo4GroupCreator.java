/*
 * Parcelable creator for DestinationInfo4Group: it rebuilds one instance through the Parcel
 * constructor and allocates arrays of the requested size.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

final class DestinationInfo4GroupCreator implements Parcelable.Creator<DestinationInfo4Group> {
    @Override
    public DestinationInfo4Group createFromParcel(Parcel source) {
        return new DestinationInfo4Group(source);
    }

    @Override
    public DestinationInfo4Group[] newArray(int size) {
        return new DestinationInfo4Group[size];
    }
}
