/*
 * A Parcelable.Creator for UserStatisData: createFromParcel delegates to its Parcel constructor,
 * which must read fields in the order they were written.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds UserStatisData through its Parcel constructor.
 */
final class UserStatisDataCreator implements Parcelable.Creator<UserStatisData> {

    @Override
    public UserStatisData createFromParcel(Parcel in) {
        return new UserStatisData(in);
    }

    @Override
    public UserStatisData[] newArray(int size) {
        // Returns an array of nulls of the requested size.
        return new UserStatisData[size];
    }
}
