/*
 * Parcelable.Creator for ResWeb whose overrides return Object because the Creator type is raw.
 * They forward to typed helpers that build a ResWeb from the parcel or allocate an array.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final  class ResWebCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readWeb(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newWebArray(size);
    }

    public ResWeb readWeb(Parcel dest) {
        return new ResWeb(dest);
    }

    public ResWeb[] newWebArray(int size) {
        return new ResWeb[size];
    }
};
