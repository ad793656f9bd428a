/*
 * A Parcelable.Creator for UserFlower: createFromParcel hands the Parcel to UserFlower's Parcel
 * constructor, whose read order must match what was written.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds UserFlower through its Parcel constructor.
 */
final class UserFlowerCreator implements Parcelable.Creator<UserFlower> {

    @Override
    public UserFlower createFromParcel(Parcel in) {
        return new UserFlower(in);
    }

    @Override
    public UserFlower[] newArray(int size) {
        // Returns an array of nulls for the framework to fill.
        return new UserFlower[size];
    }
}
