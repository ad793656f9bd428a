/*
 * Parcelable factory for UserForwordInfo. Each object is rebuilt by passing the parcel to the
 * class's Parcel constructor.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds UserForwordInfo objects through its Parcel constructor.
 */
final class UserForwordInfoCreator implements Parcelable.Creator<UserForwordInfo> {
    @Override
    public UserForwordInfo createFromParcel(Parcel source) {
        return new UserForwordInfo(source);
    }

    @Override
    public UserForwordInfo[] newArray(int size) {
        // The elements start as null; the caller fills them.
        return new UserForwordInfo[size];
    }
}
