/*
 * Lets the platform rebuild Group objects and arrays of them from a Parcel.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds Group objects through its Parcel constructor.
 */
final class GroupCreator implements Parcelable.Creator<Group> {
    @Override
    public Group createFromParcel(Parcel source) {
        return new Group(source);
    }

    @Override
    public Group[] newArray(int size) {
        return new Group[size];
    }
}
