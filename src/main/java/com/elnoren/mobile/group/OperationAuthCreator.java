/*
 * Package-private factory behind OperationAuth.CREATOR that rebuilds an OperationAuth through its
 * Parcel constructor and makes typed arrays for the framework.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds OperationAuth objects through its Parcel constructor.
 */
final class OperationAuthCreator implements Parcelable.Creator<OperationAuth> {
    @Override
    public OperationAuth createFromParcel(Parcel source) {
        return new OperationAuth(source);
    }

    @Override
    public OperationAuth[] newArray(int size) {
        // Array slots start as null.
        return new OperationAuth[size];
    }
}
