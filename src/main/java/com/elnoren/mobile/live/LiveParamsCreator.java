/*
 * Parcelable creator for LiveParams. createFromParcel and newArray forward to typed helpers that
 * build a LiveParams from the parcel or allocate an array of the requested length.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class LiveParamsCreator
    implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createLiveParams(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLiveParamsArray(size);
    }

    public LiveParams createLiveParams(Parcel parcel) {
        return new LiveParams(parcel);
    }

    public LiveParams[] newLiveParamsArray(int i) {
        return new LiveParams[i];
    }
}
