/*
 * Reading is left to Resource's Parcel constructor, which must read the fields in the order
 * Resource writes them; newArray returns nulls.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds Resource through its Parcel constructor.
 */
final class ResourceCreator implements Parcelable.Creator<Resource> {

    @Override
    public Resource createFromParcel(Parcel in) {
        return new Resource(in);
    }

    @Override
    public Resource[] newArray(int size) {
        return new Resource[size];
    }
}
