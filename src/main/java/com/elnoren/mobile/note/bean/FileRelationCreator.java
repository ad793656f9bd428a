/*
 * Recreates FileRelation objects by passing the source Parcel to FileRelation's Parcel
 * constructor, and allocates FileRelation arrays of the requested size.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FileRelationCreator implements Parcelable.Creator<FileRelation> {
    @Override
    public FileRelation createFromParcel(Parcel source) {
        return new FileRelation(source);
    }

    @Override
    public FileRelation[] newArray(int size) {
        return new FileRelation[size];
    }
}
