/*
 * Rebuilds SubFlowerData from a Parcel through its Parcel constructor and allocates typed arrays;
 * the untyped Parcelable.Creator methods forward to the typed helpers, so both return the same
 * objects.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

final class SubFlowerDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newSubFlowerData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSubFlowerDataArray(size);
    }

    public SubFlowerData newSubFlowerData(Parcel p) {
        return new SubFlowerData(p);
    }

    public SubFlowerData[] newSubFlowerDataArray(int size) {
        return new SubFlowerData[size];
    }
}
