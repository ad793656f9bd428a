/*
 * Rebuilds CloudInfo objects from a Parcel and allocates CloudInfo arrays for the Parcelable
 * machinery; the untyped createFromParcel and newArray simply forward to the typed methods.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CloudInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseCloudInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newCloudInfoArray(size);
    }

    public CloudInfo parseCloudInfo(Parcel source) {
        return new CloudInfo(source);
    }

    public CloudInfo[] newCloudInfoArray(int size) {
        return new CloudInfo[size];
    }
}
