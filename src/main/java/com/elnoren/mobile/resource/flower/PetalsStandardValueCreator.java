/*
 * Rebuilds PetalsStandardValue from a Parcel through its Parcel constructor and allocates typed
 * arrays; the untyped Parcelable.Creator methods delegate to the typed helpers, so both routes
 * return the same objects.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

final class PetalsStandardValueCreator implements
        Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newPetalsStandardValue(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPetalsStandardValueArray(size);
    }

    public PetalsStandardValue newPetalsStandardValue(Parcel p) {
        return new PetalsStandardValue(p);
    }

    public PetalsStandardValue[] newPetalsStandardValueArray(int size) {
        return new PetalsStandardValue[size];
    }
}
