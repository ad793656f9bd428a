/*
 * Recreates AttWebPage objects by passing the source Parcel to AttWebPage's Parcel constructor,
 * and allocates AttWebPage arrays of the requested size.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AttWebPageCreator implements Parcelable.Creator<AttWebPage> {
    @Override
    public AttWebPage createFromParcel(Parcel source) {
        return new AttWebPage(source);
    }

    @Override
    public AttWebPage[] newArray(int size) {
        return new AttWebPage[size];
    }
}
