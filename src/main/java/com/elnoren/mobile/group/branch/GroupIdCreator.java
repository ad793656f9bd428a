package com.elnoren.mobile.group.branch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds GroupId objects through its Parcel constructor.
 */
final class GroupIdCreator implements Parcelable.Creator<GroupId> {
    @Override
    public GroupId createFromParcel(Parcel source) {
        return new GroupId(source);
    }

    @Override
    public GroupId[] newArray(int size) {
        return new GroupId[size];
    }
}
