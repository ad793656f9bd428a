/*
 * Parcelable creator for AttResource: the framework's createFromParcel and newArray calls go to
 * two public helpers, which rebuild one item through AttResource's Parcel constructor or allocate
 * an empty array of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class AttResourceCreator implements Parcelable.Creator<AttResource> {
    @Override // android.os.Parcelable.Creator
    public AttResource createFromParcel(Parcel source) {
        return createAttResource(source);
    }

    @Override // android.os.Parcelable.Creator
    public AttResource[] newArray(int size) {
        return createAttResourceArray(size);
    }

    public AttResource createAttResource(Parcel source) {
        return new AttResource(source);
    }

    public AttResource[] createAttResourceArray(int size) {
        return new AttResource[size];
    }
}
