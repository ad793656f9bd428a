/*
 * Rebuilds PetalStandardValueItem objects from a Parcel through their Parcel constructor and
 * allocates typed arrays; the untyped Parcelable.Creator methods simply delegate to the two typed
 * helpers.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

final class PetalStandardValueItemCreator implements
        Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newPetalStandardValueItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPetalStandardValueItemArray(size);
    }

    public PetalStandardValueItem newPetalStandardValueItem(Parcel p) {
        return new PetalStandardValueItem(p);
    }

    public PetalStandardValueItem[] newPetalStandardValueItemArray(int size) {
        return new PetalStandardValueItem[size];
    }
}
