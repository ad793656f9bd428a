/*
 * Creator that rebuilds GroupAuth from a Parcel via its Parcel constructor and makes GroupAuth
 * arrays.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

 final class GroupAuthCreator implements Parcelable.Creator<GroupAuth>{
    @Override
    public GroupAuth createFromParcel(Parcel parcel) {
        return new GroupAuth(parcel);
    }

    @Override
    public GroupAuth[] newArray(int size) {
        return new GroupAuth[size] ;
    }
}
