/*
 * Rebuilds GroupFolder objects and arrays from parcels for GroupFolder.CREATOR, deferring field
 * order to GroupFolder's Parcel constructor.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds GroupFolder objects through its Parcel constructor.
 */
final class GroupFolderCreator implements Parcelable.Creator<GroupFolder> {
    @Override
    public GroupFolder createFromParcel(Parcel source) {
        return new GroupFolder(source);
    }

    @Override
    public GroupFolder[] newArray(int size) {
        return new GroupFolder[size];
    }
}
