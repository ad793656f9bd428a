/*
 * Rebuilds AttRemind objects from a Parcel through its protected constructor, and allocates
 * AttRemind arrays of a requested size.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AttRemindCreator implements Parcelable.Creator<AttRemind> {
    @Override
    public AttRemind createFromParcel(Parcel source) {
        return new AttRemind(source);
    }

    @Override
    public AttRemind[] newArray(int size) {
        return new AttRemind[size];
    }
}
