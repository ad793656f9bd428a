/*
 * Acts as the Parcelable.Creator for TShareNoteDataList, handing each source Parcel to its Parcel
 * constructor and allocating typed arrays of the requested size.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TShareNoteDataListCreator implements Parcelable.Creator<TShareNoteDataList> {
    @Override
    public TShareNoteDataList createFromParcel(Parcel source) {
        return new TShareNoteDataList(source);
    }

    @Override
    public TShareNoteDataList[] newArray(int size) {
        return new TShareNoteDataList[size];
    }
}
