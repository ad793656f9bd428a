/*
 * Lets the platform rebuild GroupImage objects and arrays of them from a Parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds GroupImage objects through its Parcel constructor.
 */
final class GroupImageCreator implements Parcelable.Creator<GroupImage> {
    @Override
    public GroupImage createFromParcel(Parcel source) {
        return new GroupImage(source);
    }

    @Override
    public GroupImage[] newArray(int size) {
        return new GroupImage[size];
    }
}
