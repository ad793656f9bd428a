/*
 * Parcelable.Creator for ResNote whose overrides return Object because the Creator type is raw.
 * They forward to typed helpers that build a ResNote from the parcel or allocate an array.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final  class ResNoteCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel dest) {
        return readNote(dest);
    }

    @Override
    public Object[] newArray(int size) {
        return newNoteArray(size);
    }

    public ResNote readNote(Parcel dest) {
        return new ResNote(dest);
    }

    public ResNote[] newNoteArray(int size) {
        return new ResNote[size];
    }
};
