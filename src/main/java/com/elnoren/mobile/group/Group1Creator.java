/*
 * Rebuilds Group1 objects from a Parcel through Group1's Parcel constructor and allocates typed
 * arrays for unparceling.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

 final class Group1Creator implements Parcelable.Creator<Group1> {
    @Override
    public Group1 createFromParcel(Parcel source) {
        return new Group1(source);
    }

    @Override
    public Group1[] newArray(int size) {
        return new Group1[size];
    }
}
