/*
 * Rebuilds UserAuth objects from a Parcel through UserAuth's Parcel constructor. It also makes
 * arrays of the requested size for array reads.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds UserAuth objects through its Parcel constructor.
 */
final class UserAuthCreator implements Parcelable.Creator<UserAuth> {
    @Override
    public UserAuth createFromParcel(Parcel source) {
        return new UserAuth(source);
    }

    @Override
    public UserAuth[] newArray(int size) {
        return new UserAuth[size];
    }
}
