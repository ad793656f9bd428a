/*
 * Rebuilds Topic4Newest objects from a Parcel. The constructor reads Topic's fields first, then
 * the group id and name.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds Topic4Newest objects through its Parcel constructor.
 */
final class Topic4NewestCreator implements Parcelable.Creator<Topic4Newest> {
    @Override
    public Topic4Newest createFromParcel(Parcel source) {
        return new Topic4Newest(source);
    }

    @Override
    public Topic4Newest[] newArray(int size) {
        // Array slots start null.
        return new Topic4Newest[size];
    }
}
