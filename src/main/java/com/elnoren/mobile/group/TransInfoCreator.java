/*
 * Rebuilds TransInfo objects from a Parcel through TransInfo's Parcel constructor. It also makes
 * arrays of the requested size for array reads.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds TransInfo objects through its Parcel constructor.
 */
final class TransInfoCreator implements Parcelable.Creator<TransInfo> {
    @Override
    public TransInfo createFromParcel(Parcel source) {
        return new TransInfo(source);
    }

    @Override
    public TransInfo[] newArray(int size) {
        return new TransInfo[size];
    }
}
