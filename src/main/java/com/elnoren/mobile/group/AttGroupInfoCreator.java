/*
 * Rebuilds AttGroupInfo objects from a Parcel for AttGroupInfo.CREATOR through its Parcel
 * constructor, and supplies typed arrays when Parcel reads an array of them.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds AttGroupInfo objects through its Parcel constructor.
 */
final class AttGroupInfoCreator implements Parcelable.Creator<AttGroupInfo> {
    @Override
    public AttGroupInfo createFromParcel(Parcel source) {
        return new AttGroupInfo(source);
    }

    @Override
    public AttGroupInfo[] newArray(int size) {
        return new AttGroupInfo[size];
    }
}
