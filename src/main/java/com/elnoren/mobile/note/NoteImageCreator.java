/*
 * Parcelable.Creator that rebuilds a NoteImage from a Parcel and allocates NoteImage arrays, using
 * covariant return types.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteImageCreator implements Parcelable.Creator {
    
    @Override
    public NoteImage createFromParcel(Parcel source) {
        return new NoteImage(source);
    }

    @Override
    public NoteImage[] newArray(int size) {
        return new NoteImage[size];
    }
}
