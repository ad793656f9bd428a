/*
 * Recreates RatioData from a Parcel through its Parcel constructor and allocates typed arrays; the
 * untyped Parcelable.Creator methods forward to the two typed helpers.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

final class RatioDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newRatioData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newRatioDataArray(size);
    }

    public RatioData newRatioData(Parcel p) {
        return new RatioData(p);
    }

    public RatioData[] newRatioDataArray(int size) {
        return new RatioData[size];
    }
}
