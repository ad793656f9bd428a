/*
 * Package-private factory behind PraiseUser.CREATOR that rebuilds a PraiseUser through its Parcel
 * constructor and makes typed arrays.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds PraiseUser objects through its Parcel constructor.
 */
final class PraiseUserCreator implements Parcelable.Creator<PraiseUser> {
    @Override
    public PraiseUser createFromParcel(Parcel source) {
        return new PraiseUser(source);
    }

    @Override
    public PraiseUser[] newArray(int size) {
        // Array slots start as null.
        return new PraiseUser[size];
    }
}
