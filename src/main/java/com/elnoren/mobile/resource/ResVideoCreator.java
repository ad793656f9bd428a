/*
 * Parcelable.Creator for ResVideo whose overrides return Object because the Creator type is raw.
 * They forward to typed helpers that build a ResVideo from the parcel or allocate an array.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final  class ResVideoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readVideo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newVideoArray(size);
    }

    public ResVideo readVideo(Parcel dest) {
        return new ResVideo(dest);
    }

    public ResVideo[] newVideoArray(int size) {
        return new ResVideo[size];
    }
};
