/*
 * A Parcelable.Creator for UserFlowerData: createFromParcel delegates to its Parcel constructor,
 * which must read fields in the order they were written.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds UserFlowerData through its Parcel constructor.
 */
final class UserFlowerDataCreator implements Parcelable.Creator<UserFlowerData> {

    @Override
    public UserFlowerData createFromParcel(Parcel in) {
        return new UserFlowerData(in);
    }

    @Override
    public UserFlowerData[] newArray(int size) {
        // Returns an array of nulls of the requested size.
        return new UserFlowerData[size];
    }
}
