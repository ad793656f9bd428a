/*
 * Rebuilds AtToInfo objects from a Parcel for AtToInfo.CREATOR by calling its Parcel constructor,
 * and makes typed arrays for Parcel's array reads.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds AtToInfo objects through its Parcel constructor.
 */
final class AtToInfoCreator implements Parcelable.Creator<AtToInfo> {
    @Override
    public AtToInfo createFromParcel(Parcel source) {
        return new AtToInfo(source);
    }

    @Override
    public AtToInfo[] newArray(int size) {
        return new AtToInfo[size];
    }
}
