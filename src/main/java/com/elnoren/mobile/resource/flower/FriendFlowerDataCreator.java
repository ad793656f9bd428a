/*
 * Rebuilds FriendFlowerData from a Parcel through its Parcel constructor and allocates typed
 * arrays; the untyped Parcelable.Creator methods delegate to the typed helpers, so both routes
 * return the same objects.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

final class FriendFlowerDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newFriendFlowerData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newFriendFlowerArray(size);
    }

    public FriendFlowerData newFriendFlowerData(Parcel p) {
        return new FriendFlowerData(p);
    }

    public FriendFlowerData[] newFriendFlowerArray(int size) {
        return new FriendFlowerData[size];
    }
}
