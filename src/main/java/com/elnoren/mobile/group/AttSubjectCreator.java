/*
 * The framework calls createFromParcel with the read position at an AttSubject's data, and calls
 * newArray for typed arrays whose slots start null.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator that builds AttSubject objects through its Parcel constructor.
 */
final class AttSubjectCreator implements Parcelable.Creator<AttSubject> {
    @Override
    public AttSubject createFromParcel(Parcel source) {
        return new AttSubject(source);
    }

    @Override
    public AttSubject[] newArray(int size) {
        return new AttSubject[size];
    }
}
