/*
 * Acts as InviteUnit's Parcelable creator: createFromParcel reads one object through the Parcel
 * constructor, and newArray returns an empty array of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds InviteUnit through its Parcel constructor.
 */
final class InviteUnitCreator implements Parcelable.Creator<InviteUnit> {

    @Override
    public InviteUnit createFromParcel(Parcel in) {
        return new InviteUnit(in);
    }

    @Override
    public InviteUnit[] newArray(int size) {
        return new InviteUnit[size];
    }
}
