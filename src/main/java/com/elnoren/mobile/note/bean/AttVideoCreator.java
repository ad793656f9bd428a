/*
 * Builds AttVideo instances by passing the Parcel to AttVideo's Parcel constructor, and allocates
 * AttVideo arrays of the given size.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AttVideoCreator implements Parcelable.Creator<AttVideo> {
    @Override
    public AttVideo createFromParcel(Parcel source) {
        return new AttVideo(source);
    }

    @Override
    public AttVideo[] newArray(int size) {
        return new AttVideo[size];
    }
}
