/*
 * Parcelable.Creator for ResTopic whose overrides return Object because the Creator type is raw.
 * They forward to typed helpers that build a ResTopic from the parcel or allocate an array.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResTopicCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readTopic(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newTopicArray(size);
    }

    public ResTopic readTopic(Parcel dest) {
        return new ResTopic(dest);
    }

    public ResTopic[] newTopicArray(int size) {
        return new ResTopic[size];
    }
};
